package com.zenvabex.rongyunui.countdown;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.zenvabex.rongyunui.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownManager {
    private Timer timer = new Timer();
    private TimerTask refreshTask;
    private List<CountdownItem> activeItems = new ArrayList<>();
    private List<ChatMessage> items;
    private View view;
    private boolean running = false;

    public void setView(View view) {
        this.view = view;
    }

    private void startCountdown() {
        stopCountdown();

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("TimeCounter", "TimeCouter--");

                for (int i = 0; i < activeItems.size(); i++) {
                    CountdownItem item = activeItems.get(i);
                    if (item.tickCountdown()) {
                        activeItems.remove(i);
                        i--;
                    }
                }

                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view instanceof RecyclerView) {
                                RecyclerView mRecycleView = (RecyclerView) view;
                                mRecycleView.getAdapter().notifyDataSetChanged();
                                Log.e("TimeCounter", "刷新UI--");
                            }
                        }
                    });
                }

                if (activeItems.size() == 0) {
                    stopCountdown();
                }
            }
        };
        timer.schedule(refreshTask, 0, 1000);
        running = true;
    }

    private void stopCountdown() {
        running = false;
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    public void setItems(List<ChatMessage> items) {
        this.items = items;
    }

    public void refresh() {
        for (int i = 0; i < items.size(); i++) {
            ChatMessage item = items.get(i);
            if (item.needsCountdown()) {
                // status 0: unread
                if (item.getStatus() == 0
                        && !activeItems.contains(item)) {
                    activeItems.add(item);
                }
            } else {
                if (activeItems.contains(item)) {
                    activeItems.remove(item);
                }
            }
        }
        startIfNeeded();
    }

    private void startIfNeeded() {
        if (activeItems.size() > 0 && !running) {
            startCountdown();
        }
    }

    public void clearView() {
        if (view != null) {
            view = null;
        }
    }
}
