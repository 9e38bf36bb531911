/*
 * Full-screen image preview that closes on a tap. onCreate sets the layout, makes the window
 * transparent and full size, binds the views, wraps the image in a PhotoViewAttacher for zoom and
 * pan, starts the image load and reads the touch thresholds. The attacher's touch handler records
 * each press and treats a short, nearly still release as a tap. The image and thumbnail URLs must
 * be set before the first show, because loading starts in onCreate.
 */
package com.zenvabex.rongyunui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.ImageLoader;
import com.zenvabex.rongyunui.audio.Logger;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片预览窗口
 */
public class PhotoPreviewDialog extends Dialog implements View.OnClickListener {

    private final String tag = "VolumeDialog";
    private Context context;
    private String imageUrl;
    private String thumbUrl;
    /**
     * Press time and raw screen position, written on ACTION_DOWN and compared on ACTION_UP.
     */
    long touchDownTime;
    float lastX;
    float lastY;
    private int touchSlop;
    private int tapTimeout;
    private ImageView imageView;
    private PhotoViewAttacher photoViewAttacher;
    private RelativeLayout container;

    public PhotoPreviewDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void configureWindow() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT, for both width and height.
        getWindow().setLayout(-1, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_preview);
        configureWindow();
        bindViews();
        setupPhotoView();
        bindClickListeners();
        readTouchConfig(getContext());
    }

    private void readTouchConfig(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        ViewConfiguration.get(context);
        tapTimeout = ViewConfiguration.getTapTimeout();
        Logger.log("TRL", "touch slop = " + touchSlop + ", tabTimeOut = " + tapTimeout);
    }

    private void setupPhotoView() {
        // The subclass keeps the attacher's own handling: every event still reaches super.onTouch,
        // so zoom and pan work alongside tap detection.
        photoViewAttacher = new PhotoViewAttacher(imageView) {
            @Override
            public boolean onTouch(final View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        lastX = ev.getRawX();
                        lastY = ev.getRawY();

                        break;
                    case MotionEvent.ACTION_UP: {
                        if (isTap(ev)) {
                            onClick(v);
                            break;
                        }
                    }
                }
                return super.onTouch(v, ev);
            }
        };
        // When the bitmap arrives it replaces the image, and update() makes the attacher recompute
        // its matrix for the new drawable.
        ImageLoader.loadImage(imageUrl, thumbUrl, imageView, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                photoViewAttacher.update();
            }
        });

    }

    /**
     * Example: a press at (100,200) and a release at (104,203) after 80 ms give a distance of 5.
     * That counts as a tap if touchSlop is at least 5 and tapTimeout at least 80, since both
     * limits are inclusive.
     */
    public boolean isTap(MotionEvent ev) {
        float dx = ev.getRawX() - lastX;
        float dy = ev.getRawY() - lastY;
        long duration = System.currentTimeMillis() - touchDownTime;
        lastX = ev.getRawX();
        lastY = ev.getRawY();
        return isTapMovement(dx, dy, duration);
    }

    private boolean isTapMovement(float dx, float dy, long duration) {
        return duration <= tapTimeout && Math.sqrt((dx * dx) + (dy * dy)) <= touchSlop;
    }

    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.iv_photo_preview);
        container = (RelativeLayout) findViewById(R.id.rl_photo_preview_cotainer);
    }

    private void bindClickListeners() {
        // A click on the image or on the surrounding container cancels the dialog.
        imageView.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the stored context reference when the window detaches.
        if (context != null) {
            context = null;
        }

        super.onDetachedFromWindow();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
