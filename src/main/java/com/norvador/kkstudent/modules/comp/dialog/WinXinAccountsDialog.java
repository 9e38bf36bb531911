/*
 * Shows an account name. On confirm it copies that name to the clipboard, launches an external app
 * through a hard-coded launcher component, and then dismisses. The title must be set before the
 * first show, because onCreate copies it into the view only once. The close icon only dismisses.
 * If the app is absent, the launch failure is caught and reported with a toast instead of
 * crashing.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.utils.ToastUtils;

/**
 * 描述：微信公众号弹出框
 */
public class WinXinAccountsDialog extends Dialog {

    private TextView wx_accounts_tv;   //标题
    private ImageView wx_dialog_close_ib;   //取消按钮
    private Button tips_dialog_ok_bt; //确认按钮
    /**
     * The constructor's context, kept for startActivity, while the clipboard lookup goes through
     * getContext() instead.
     */
    private Context mContext;
    private String titleStr;


    public WinXinAccountsDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx_accounts);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        wx_accounts_tv = (TextView) findViewById(R.id.wx_accounts_tv);
        wx_dialog_close_ib = (ImageView) findViewById(R.id.wx_dialog_close_ib);
        tips_dialog_ok_bt = (Button) findViewById(R.id.tips_dialog_ok_bt);

    }

    private void initData() {
        if (!TextUtils.isEmpty(titleStr)) {
            wx_accounts_tv.setText(titleStr);
        }
    }

    private void initEvent() {
        wx_dialog_close_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tips_dialog_ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy and the launch attempt run before dismiss, and dismiss happens whether
                // or not the launch succeeded.
                OpenWeiXin(titleStr);
                dismiss();
            }
        });

    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    @Override
    public void setTitle(int rid) {
        this.titleStr = getContext().getResources().getString(rid);
    }

    /**
     * 复制内容并打开微信
     */
    private void OpenWeiXin(String content) {
        try {
            // A null manager skips the copy, but the "copied" toast below is still shown.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setText(content);
            }
            // This toast is shown before the launch attempt, so when the app is missing the user
            // sees it followed by the not-installed toast.
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), "公众号已复制");
            Intent i = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Needed when mContext is not an Activity, because starting an activity from a
            // non-Activity context requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(cmp);
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) { // 没安装微信
            e.printStackTrace();
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), "手机未安装微信");

        }

    }

}
