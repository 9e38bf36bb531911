/*
 * Loads a bitmap with Glide into an ImageView. When a local address is given it is tried first,
 * with a fallback to the remote URL if the local load fails or yields an empty bitmap. A loaded
 * bitmap either goes to the optional BitmapCallback, which then handles display, or is sized into
 * the view by one of two rules chosen by isScaleToWindow.
 */
package com.zenvabex.rongyunui.audio;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 加载图片：优先本地地址，失败时改用网络地址
 */

public class ImageLoader {

    public static void loadImage(String localUri, String remoteUrl, ImageView imageView) {
        // An empty localUri skips the local attempt and loads remoteUrl directly.
        if (!TextUtils.isEmpty(localUri)) {
            loadImageInternal(localUri, remoteUrl, imageView, false, true, null);
        } else {
            loadImageInternal(localUri, remoteUrl, imageView, false, false,null);
        }
    }

    public static void loadImage(String localUri, String remoteUrl, ImageView imageView, BitmapCallback callback) {
        if (!TextUtils.isEmpty(localUri)) {
            loadImageInternal(localUri, remoteUrl, imageView, false, true, callback);
        } else {
            loadImageInternal(localUri, remoteUrl, imageView, false, false,callback);
        }
    }

    public static void loadImage(String localUri, String remoteUrl, ImageView imageView, boolean isScaleToWindow) {
        if (!TextUtils.isEmpty(localUri)) {
            loadImageInternal(localUri, remoteUrl, imageView, isScaleToWindow, true, null);
        } else {
            loadImageInternal(localUri, remoteUrl, imageView, isScaleToWindow, false, null);
        }
    }
    private static void loadImageInternal(final String localUri, final String remoteUrl, final ImageView imageView, final boolean isScaleToWindow, boolean isLocalImg, final BitmapCallback callback) {
        // The target keeps the original arguments, so a failed local attempt can re-enter
        // loadImageInternal with isLocalImg false. That retry keeps the caller's isScaleToWindow
        // and happens at most once, because remote failures are not retried.
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                display(resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (isLocalImg) {
                    loadImageInternal(localUri, remoteUrl, imageView, isScaleToWindow, false, callback);
                    Logger.error("chat", "local image load failed");
                }
            }

            public void display(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // A null or zero-size local bitmap is treated like a failed load and triggers the
                // remote retry instead of being displayed.
                if (isLocalImg && isEmptyBitmap(bitmap)) {
                    loadImageInternal(localUri, remoteUrl, imageView, isScaleToWindow, false, callback);
                    return;
                }
                // When a callback is given, the view is neither sized nor given the bitmap.
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                    return;
                }
                if (!isScaleToWindow) {
                    // 按上限撑满宽度
                    final int originW = bitmap.getWidth();
                    final int originH = bitmap.getHeight();
                    final int screenWidth = DisplayUtils.getScreenWidth(imageView.getContext());
                    final int screenHeight = DisplayUtils.getScreenHeight(imageView.getContext());

                    // Compares height/width ratios. On a 1080x1920 screen, a 500x1000 image (2.0
                    // against about 1.78) is taller than the screen and is stretched to fill it. A
                    // 1000x500 image instead takes the full 1080 width and a height of 540.
                    if (originH * 1.0f / originW > screenHeight * 1.0f / screenWidth) {
                        // 拉伸
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmap);

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = screenHeight;
                        params.width = screenWidth;
                        imageView.requestLayout();
                        imageView.setImageBitmap(bitmap);
                    } else {
                        final double showWidth = DisplayUtils.getScreenWidth(imageView.getContext());
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        double showHeight = originH * showWidth / originW;
                        params.height = (int) showHeight;
                        params.width = (int) showWidth;
                        imageView.requestLayout();
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    // 按750缩放高度
                    final int originW = bitmap.getWidth();
                    final int originH = bitmap.getHeight();

                    // Width is 380/750 of the screen width: a 1080 px screen gives 547.2, cast to
                    // 547. A 400x300 image then gets a height of 410.4, cast to 410.
                    final double showWidth = DisplayUtils.getScreenWidth(imageView.getContext()) * 1.0 / 750 * 380;
                    final double showHeight = originH * showWidth / originW;

                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = (int) showHeight;
                    params.width = (int) showWidth;
                    imageView.requestLayout();
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        // Uses the application context, so the request is not tied to the lifecycle of the
        // ImageView's activity.
        Glide.with(imageView.getContext().getApplicationContext())
                .asBitmap()
                .load(isLocalImg ? localUri : remoteUrl)
                .into(target);
    }

    private static boolean isEmptyBitmap(Bitmap bitmap) {
        // A bitmap counts as empty only when it is null or both its sides are zero.
        return bitmap == null || ((bitmap.getWidth() == 0) && (bitmap.getHeight() == 0));
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
