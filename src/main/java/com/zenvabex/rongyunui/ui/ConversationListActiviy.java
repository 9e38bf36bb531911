/*
 * Activity that only inflates the conversation-list layout; initViews and initData are empty, so
 * no views are bound and no data is loaded.
 */
package com.zenvabex.rongyunui.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenvabex.rongyunui.R;

/**
 * 会话列表显示页面
 */
public class ConversationListActiviy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        initViews();
        initData();
    }

    /**
     * 初始化views
     */
    private void initViews() {

    }

    /**
     * 初始化数据
     */
    private void initData() {

    }
}
