/*
 * A full-screen message dialog that stages its texts, status icon, layout variant and button
 * callback through setters and pushes them into the views only when onCreate runs. onCreate binds
 * the views, then initData copies each non-null staged value, then initEvent wires the buttons, so
 * the setters must be called before the dialog is first shown. Two variants share one layout. The
 * red variant shows the big content, the shadow button and the bottom close icon. The state
 * variant shows the icon, the normal content and the ok button.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;

public class KuakaoDialog extends Dialog {

    /**
     * Status codes passed with setContent. 1001 and 1002 pick the success or fail icon in
     * initData, and 1003 hides the icon in the state variant. Any other value, including the
     * default 0, keeps the layout's own icon and leaves it visible.
     */
    public static final int STATE_SUCCESS = 1001;
    public static final int STATE_FAIL = 1002;
    public static final int STATE_NULL = 1003;

    /**
     * Callback for both confirm buttons; it runs before the dialog dismisses itself.
     */
    public interface onButtonClickListener{
        void onClick(KuakaoDialog dialog);
    }

    private onButtonClickListener listener;
    private String btMsg;
    private LinearLayout dialog_window_ll;
    private ImageView dialog_icon_iv;
    private TextView  dialog_title_tv;
    private TextView  dialog_content_tv;
    private TextView  dialog_content_big_tv;
    private Button    dialog_ok_bt;
    private Button    dialog_ok_shadow_bt;
    private ImageView dialog_bottom_close_iv;

    private String titleStr;
    private String contentStr;
    private String bigContentStr;
    private int state;
    /**
     * Boxed so that null means no variant was chosen; initData then skips both show methods and
     * the layout's default visibilities stand.
     */
    private Boolean isRedDialog;

    public KuakaoDialog(@NonNull Context context) {
        super(context, R.style.KKDialogFull);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kuakao);
        setCanceledOnTouchOutside(false);

        // Order matters: initData writes into the views bound by initView, and the setIsRedDialog
        // call inside it only switches variants once dialog_window_ll is non-null.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        dialog_window_ll = (LinearLayout) findViewById(R.id.dialog_window_ll);
        dialog_icon_iv = (ImageView) findViewById(R.id.dialog_icon_iv);
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        dialog_content_tv = (TextView) findViewById(R.id.dialog_content_tv);
        dialog_content_big_tv = (TextView) findViewById(R.id.dialog_content_big_tv);
        dialog_ok_bt = (Button) findViewById(R.id.dialog_ok_bt);
        dialog_ok_shadow_bt = (Button) findViewById(R.id.dialog_ok_shadow_bt);
        dialog_bottom_close_iv = (ImageView) findViewById(R.id.dialog_bottom_close_iv);
    }

    private void initData() {
        // Null fields are skipped so the layout's own text stays in place.
        if (titleStr != null) dialog_title_tv.setText(titleStr);
        if (contentStr != null) dialog_content_tv.setText(contentStr);
        if (bigContentStr != null) dialog_content_big_tv.setText(bigContentStr);
        if (btMsg != null) {
            dialog_ok_bt.setText(btMsg);
            dialog_ok_shadow_bt.setText(btMsg);
        }

        switch (state) {
            case STATE_SUCCESS:
                dialog_icon_iv.setImageResource(R.drawable.icon_success);
                break;
            case STATE_FAIL:
                dialog_icon_iv.setImageResource(R.drawable.icon_fail);
                break;
        }
        // Calling setIsRedDialog again, now that the views exist, applies the stored variant. It
        // also rewrites the icon's visibility, which is how STATE_NULL gets hidden.
        if (isRedDialog != null) setIsRedDialog(isRedDialog);
    }

    private void initEvent() {
        dialog_bottom_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both confirm buttons act the same; which one is visible depends on the variant.
        dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(KuakaoDialog.this);
                dismiss();
            }
        });
        dialog_ok_shadow_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(KuakaoDialog.this);
                dismiss();
            }
        });
    }

    /**
     * 显示红色框
     */
    private void showRedDialog() {
        dialog_window_ll.setBackgroundResource(R.drawable.kuakao_red_dialog_bg);
        dialog_content_big_tv.setVisibility(View.VISIBLE);
        dialog_ok_shadow_bt.setVisibility(View.VISIBLE);
        dialog_bottom_close_iv.setVisibility(View.VISIBLE);

        dialog_icon_iv.setVisibility(View.INVISIBLE);
        dialog_content_tv.setVisibility(View.GONE);
        dialog_ok_bt.setVisibility(View.GONE);
    }

    /**
     * 显示默认ByState框
     */
    private void showStateDialog() {
        if(state == STATE_NULL) {
            dialog_icon_iv.setVisibility(View.GONE);
        } else {
            dialog_icon_iv.setVisibility(View.VISIBLE);
        }
        dialog_window_ll.setBackgroundResource(R.drawable.dialog_bg);
        dialog_content_big_tv.setVisibility(View.GONE);
        dialog_ok_shadow_bt.setVisibility(View.GONE);
        dialog_bottom_close_iv.setVisibility(View.GONE);

        dialog_content_tv.setVisibility(View.VISIBLE);
        dialog_ok_bt.setVisibility(View.VISIBLE);

    }

    /**
     * Only stores the title, which reaches dialog_title_tv in initData; a String argument selects
     * this overload rather than Dialog's CharSequence one.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    /**
     * Replaces Dialog.setTitle(int) without calling super: it resolves the resource to a string
     * and stages it like the String overload.
     */
    @Override
    public void setTitle(int titleId) {
        this.titleStr = getContext().getResources().getString(titleId);
    }

    /**
     * 设置中央大型内容，用于红色框
     */
    public void setBigContent(String bigContent) {
        this.bigContentStr = bigContent;
    }

    public void setBigContent(int bigContentId) {
        this.bigContentStr = getContext().getResources().getString(bigContentId);
    }

    /**
     * 设置ByState内容
     */
    public void setContent(String content, int state) {
        this.contentStr = content;
        this.state = state;
    }
    public void setContent(int contentId, int state) {
        this.contentStr = getContext().getResources().getString(contentId);
        this.state = state;
    }

    /**
     * when true -> bigContent,  false -> content
     */
    public void setIsRedDialog(boolean isRed) {
        this.isRedDialog = isRed;
        if (dialog_window_ll == null) return;
        if (isRed) showRedDialog();
        else showStateDialog();
    }

    /**
     * A null btMsg keeps any text staged earlier, but the listener is always replaced, even by
     * null.
     */
    public void setOnButtonClickListener(String btMsg, onButtonClickListener listener) {
        if(btMsg != null) this.btMsg = btMsg;
        this.listener = listener;
    }
}
