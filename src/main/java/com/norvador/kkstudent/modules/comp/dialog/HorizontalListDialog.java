/*
 * Bottom-anchored dialog holding a title and a horizontally scrolling RecyclerView. The caller
 * supplies the title, the adapter and an optional decoration through setters before the first
 * show, because initData reads them only once, from onCreate. After the content is set,
 * setBottomLayout stretches the window to full width, wraps its height and pins it to the bottom
 * edge.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvador.kkstudent.R;

public class HorizontalListDialog extends Dialog {
    private RecyclerView dialog_hor_list_rv;
    private TextView dialog_hor_list_title_tv;

    private String title;
    private RecyclerView.Adapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    public HorizontalListDialog(@NonNull Activity context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_horizontal_list);
        initView();
        initData();
        initEvent();
        setBottomLayout();
    }

    private void setBottomLayout() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            View decorView = dialogWindow.getDecorView();
            // Removing the decor view's padding lets the content reach the screen edges when the
            // window width is set to MATCH_PARENT.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams ll = dialogWindow.getAttributes();
            ll.width = WindowManager.LayoutParams.MATCH_PARENT;
            ll.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(ll);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

    private void initView() {
        dialog_hor_list_title_tv = (TextView) findViewById(R.id.dialog_hor_list_title_tv);
        dialog_hor_list_rv = (RecyclerView) findViewById(R.id.dialog_hor_list_rv);
    }

    private void initEvent() {

    }

    private void initData() {
        // A null or empty title leaves the layout's default text.
        if (!TextUtils.isEmpty(title))
            dialog_hor_list_title_tv.setText(title);
        // Without an adapter, no layout manager is set and the list stays empty. The decoration is
        // applied only together with an adapter.
        if (this.adapter != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            dialog_hor_list_rv.setLayoutManager(linearLayoutManager);
            // Declares that adapter changes never change the RecyclerView's own size, so it can
            // skip asking its parent for a new layout.
            dialog_hor_list_rv.setHasFixedSize(true);
            dialog_hor_list_rv.setAdapter(adapter);
            if (itemDecoration != null) {
                dialog_hor_list_rv.addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence): a String argument selects this version. It only
     * stores the text for initData and does not touch the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Holds a single decoration. A second call before onCreate replaces the first, and calls made
     * after onCreate are not applied.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
    }
}
