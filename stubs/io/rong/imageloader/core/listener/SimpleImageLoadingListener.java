// Stand-in for the image-loading listener of the image loader bundled with the IM SDK (not available here): a
// listener whose steps do nothing unless a subclass overrides them.
package io.rong.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener {
    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
