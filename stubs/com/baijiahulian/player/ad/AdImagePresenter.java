// Stand-in for the video player SDK: the ad picture presenter
package com.baijiahulian.player.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.player.bean.VideoItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/** Shows the head (type 1) or tail ad picture of the video for five seconds. */
public class AdImagePresenter {
    private static final long SHOW_MS = 5000;
    private final Context context;
    private final AdMaskViewLayout layout;
    private final VideoItem videoItem;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int contentType;
    private int adType;
    private String currentUrl;
    private long remaining = SHOW_MS;
    private long shownAt;
    private final Runnable complete;

    public AdImagePresenter(Context context, AdMaskViewLayout layout, VideoItem videoItem) {
        this.context = context;
        this.layout = layout;
        this.videoItem = videoItem;
        this.complete = () -> {
            if (layout.getListener() != null) {
                layout.getListener().onAdImageComplete();
            }
        };
    }

    public void setVideoContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    String getCurrentUrl() {
        return currentUrl;
    }

    public void start() {
        VideoItem.AdImage[] images = videoItem == null || videoItem.ad == null ? null
                : contentType == 1 ? videoItem.ad.start : videoItem.ad.end;
        currentUrl = images == null || images.length == 0 || images[0] == null ? null : images[0].imageUrl;
        final AdMaskViewLayout.AdImageListener l = layout.getListener();
        if (currentUrl == null || currentUrl.isEmpty()) {
            if (l != null) {
                l.onAdImageLoadFail(currentUrl);
            }
            return;
        }
        Picasso.with(context).load(currentUrl).into(layout.getImageView(), new Callback() {
            @Override
            public void onSuccess() {
                if (l != null) {
                    l.onAdImageShow();
                }
                shownAt = System.currentTimeMillis();
                handler.postDelayed(complete, remaining);
            }

            @Override
            public void onError() {
                if (l != null) {
                    l.onAdImageLoadFail(currentUrl);
                }
            }
        });
    }

    public void pause() {
        handler.removeCallbacks(complete);
        remaining = Math.max(0, remaining - (System.currentTimeMillis() - shownAt));
    }

    public void stop() {
        handler.removeCallbacks(complete);
        remaining = SHOW_MS;
        if (layout.getListener() != null) {
            layout.getListener().onAdImageEnd();
        }
    }

    public void reportAdEvent(int contentType, int event, VideoItem videoItem) {
    }
}
