/*
 * Wraps Glide's static entry points in static methods. These cover cache directory lookup, access
 * to the Glide singleton and its replacement in tests, and request managers for a context,
 * activity, fragment or view. The requestsFor overloads cast the result of Glide.with to
 * GlideRequests, so they work only while Glide returns that type; otherwise the cast throws
 * ClassCastException.
 */
package com.norvador.kkstudent.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

public final class GlideHelper {
    /**
     * Private constructor, because the class holds only static methods.
     */
    private GlideHelper() {
    }

    @Nullable
    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * Replaces the Glide singleton for tests; the lint warning is suppressed because this method
     * is itself marked test-only.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(Glide glide) {
        Glide.init(glide);
    }

    /**
     * Test-only counterpart of initGlide.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        Glide.tearDown();
    }

    public static GlideRequests requestsFor(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests requestsFor(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests requestsFor(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests requestsFor(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests requestsFor(android.support.v4.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests requestsFor(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
