// Stand-in for the video player SDK: the ad picture layer
package com.baijiahulian.player.ad;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Shows the ad picture over the video; a tap reports a click. */
public class AdMaskViewLayout extends FrameLayout {
    public interface AdImageListener {
        void onAdImageShow();

        void onAdImageLoadFail(String url);

        void onAdImageClick(String url);

        void onAdImageComplete();

        void onAdImageEnd();
    }

    private final ImageView imageView;
    private AdImageListener listener;
    private AdImagePresenter presenter;

    public AdMaskViewLayout(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAdImageLoadListener(AdImageListener listener) {
        this.listener = listener;
    }

    public void setAdImagePresenter(AdImagePresenter presenter) {
        this.presenter = presenter;
    }

    public void init() {
        setOnClickListener(v -> {
            if (listener != null && presenter != null) {
                listener.onAdImageClick(presenter.getCurrentUrl());
            }
        });
    }

    ImageView getImageView() {
        return imageView;
    }

    AdImageListener getListener() {
        return listener;
    }
}
