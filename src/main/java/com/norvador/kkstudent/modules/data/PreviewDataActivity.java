/*
 * Shows the one FileBean passed in the intent as a vertical RecyclerView through
 * PreviewDataAdapter, which also gets the buyer status. Scrolling updates a "page / total"
 * indicator from the first visible item, and the copy button puts the file's PDF URL on the
 * clipboard.
 */
package com.norvador.kkstudent.modules.data;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.data.adapter.PreviewDataAdapter;
import com.norvador.kkstudent.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewDataActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv;
    private RecyclerView recyclerView;
    private TextView pageIndicator;
    private TextView copyButton;
    private PreviewDataAdapter adapter;
    private int currentPosition;
    /**
     * Null when the intent carried no FileBean; the list is then empty and copy does nothing.
     */
    private FileBean file;
    public String buyerStatus;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_preview_data;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.pre_data_toolbar);
        titleTv = findViewById(R.id.pre_data_title);
        recyclerView = findViewById(R.id.pre_data_rv);
        pageIndicator = findViewById(R.id.pre_data_peger);
        copyButton = findViewById(R.id.pre_data_print);
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        file = (FileBean) getIntent().getSerializableExtra("FileBean");
        // Both extras are set by DataDetailsActivity's preview click, and buyerStatus goes to the
        // adapter unchanged.
        buyerStatus = getIntent().getStringExtra("buyerStatus");

        List<FileBean> list = new ArrayList<>();
        if (file != null) {
            list.add(file);
            titleTv.setText(file.getThisName());
        }

        adapter = new PreviewDataAdapter(list, buyerStatus);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                currentPosition = manager.findFirstVisibleItemPosition();
                int total = manager.getItemCount();
                // The position is zero-based, so the first item reads "1 / 1" for this one-item
                // list. With nothing visible, findFirstVisibleItemPosition returns -1 and the text
                // reads "0 / total".
                String page = (currentPosition + 1) + " / " + total;
                pageIndicator.setText(page);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file == null) return;
                //得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(file.getPdfUrl());
                }
                // The toast is shown even when no clipboard service was returned.
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "地址已复制");
            }
        });
    }
}
