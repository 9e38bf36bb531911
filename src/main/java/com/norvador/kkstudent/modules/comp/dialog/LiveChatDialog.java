/*
 * A bottom-anchored chat input for a live room. Text typed in the edit box, or an emoji tapped in
 * an eight-column grid, goes to the LiveRoomController singleton, and the dialog closes after each
 * send attempt. The emoji grid and the soft keyboard are switched against each other, and dismiss
 * hides both so the next show starts from the input line. setEmoji must be called before the first
 * show to stop the keyboard opening by itself. showEmojiList works only after onCreate has bound
 * the grid.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baijiahulian.livecore.models.imodels.IExpressionModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.LiveRoomController;
import com.norvador.kkstudent.modules.course.adapter.EmojiAdapter;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.utils.NetworkUtils;

import java.util.List;

public class LiveChatDialog extends Dialog {

    private EditText dl_chat_et;
    private Button dl_chat_bt;
    private RecyclerView dl_chat_rv;
    private ImageView dl_chat_emoji_iv;
    private EmojiAdapter emojiAdapter;
    private List<IExpressionModel> emojis;
    /**
     * When true, onCreate skips opening the keyboard; it is read only at first creation.
     */
    private boolean emoji;

    public LiveChatDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat);
        initView();
        initData();
        initEvent();

        setBottomLayout();
        if (!emoji) {
            softInputToggle();
        }
    }

    private void setBottomLayout() {
        Window window = getWindow();
        if (window != null) {
            // 获取窗口装饰的View
            View dialogView = window.getDecorView();
            // 设置窗口填充
            dialogView.setPadding(0, 0, 0, 0);
            // 获取窗口布局参数
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width and content height, together with the zero decor padding above, make the
            // dialog span edge to edge along the bottom.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置生效窗口布局参数
            window.setAttributes(lp);
            // 在底部
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void initView() {
        dl_chat_et = (EditText) findViewById(R.id.dl_chat_et);
        dl_chat_rv = (RecyclerView) findViewById(R.id.dl_chat_rv);
        dl_chat_emoji_iv = (ImageView) findViewById(R.id.dl_chat_emoji_iv);
        dl_chat_bt = (Button) findViewById(R.id.dl_chat_bt);
    }

    private void initData() {
        // Eight emoji per row. Fixed size tells the RecyclerView that adapter changes won't resize
        // it.
        dl_chat_rv.setLayoutManager(new GridLayoutManager(getContext(), 8));
        dl_chat_rv.setHasFixedSize(true);
        // The adapter and the click handler in initEvent share this list, so a tapped position
        // indexes the same emoji the grid shows.
        emojis = LiveRoomController.getInstance(getContext()).getExpressions();
        emojiAdapter = new EmojiAdapter(emojis);

        dl_chat_rv.setAdapter(emojiAdapter);
    }

    private void initEvent() {
        dl_chat_bt.setOnClickListener(v -> {
            sendChatMsg(dl_chat_et);
            dismiss();
        });
        // 回车发送消息
        dl_chat_et.setOnEditorActionListener((v, actionId, event) -> {
            sendChatMsg(dl_chat_et);
            dismiss();
            return false;
        });
        dl_chat_et.setOnClickListener(v -> {
            // Tapping the text box hides the emoji grid so the keyboard can take its place.
            if (dl_chat_rv.getVisibility() != View.GONE) {
                dl_chat_rv.setVisibility(View.GONE);
            }
        });

        dl_chat_emoji_iv.setOnClickListener(v -> changeFaceBar());

        // 点击表情直接发送
        emojiAdapter.a((BaseQuickAdapter.c) (adapter, view, position) -> {
            LiveRoomController.getInstance(getContext()).sendEmojiMessage(emojis.get(position).getKey());
            dismiss();
        });
    }

    /**
     * 发送文本消息
     */
    private void sendChatMsg(EditText editText) {
        // With no network, or with empty trimmed text, nothing is sent and the box keeps its text.
        // For example, "  hi " is sent as "hi" and the box is then cleared.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        LiveRoomController.getInstance(getContext()).sendChatMessage(content);
        editText.setText("");
    }

    /**
     * 切换表情面板
     */
    private void changeFaceBar() {
        // If the grid is visible, hide it and bring the keyboard back; otherwise hide the keyboard
        // first and then show the grid.
        if (dl_chat_rv.getVisibility() == View.VISIBLE) {
            dl_chat_rv.setVisibility(View.GONE);
            softInputToggle();
        } else {
            KeyboardUtils.hideKeyboard(getContext(), dl_chat_rv);
            dl_chat_rv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开或者关闭键盘
     */
    private void softInputToggle() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Being a toggle, this closes the keyboard if one is already open instead of showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void dismiss() {
        // Clears the keyboard and the grid before closing so a reopened dialog doesn't return with
        // the emoji panel showing.
        KeyboardUtils.hideKeyboard(getContext(), dl_chat_rv);
        dl_chat_rv.setVisibility(View.GONE);
        super.dismiss();
    }

    public void setEmoji(boolean emoji) {
        this.emoji = emoji;
    }

    public void showEmojiList() {
        dl_chat_rv.setVisibility(View.VISIBLE);
    }
}
