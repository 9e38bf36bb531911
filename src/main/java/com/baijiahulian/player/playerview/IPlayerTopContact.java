package com.baijiahulian.player.playerview;

import android.view.View;

/**
 * Top controller of BJPlayerView.
 */
public interface IPlayerTopContact {
    interface IPlayer {
        boolean onBackPressed();

        void switchOrientation();

        int getOrientation();
    }

    interface TopView {
        void onBind(IPlayer player);

        void setTitle(String title);

        void setOrientation(int orientation);

        void setOnBackClickListener(View.OnClickListener listener);
    }
}
