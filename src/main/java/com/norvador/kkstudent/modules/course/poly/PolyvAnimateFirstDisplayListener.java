/*
 * Image-loading listener that fades a loaded bitmap into its view over 500 ms, but only the first
 * time each image URI finishes loading. The view must be an ImageView, or the cast fails.
 */
package com.norvador.kkstudent.modules.course.poly;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PolyvAnimateFirstDisplayListener extends SimpleImageLoadingListener {
	
	/**
	 * Static and synchronized, so every instance and thread shares this record; entries are never
	 * removed.
	 */
	public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	
	boolean cacheFound;
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
