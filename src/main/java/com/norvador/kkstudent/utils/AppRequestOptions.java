/*
 * Extends Glide's RequestOptions so that every chained setter returns AppRequestOptions instead of
 * the base type, which lets callers keep using the subtype across a whole chain. Each static with*
 * factory creates a fresh instance and applies a single setting to it. The argument-free *Options
 * factories instead build one shared instance on first use and return that same object afterwards.
 * Every instance method forwards to the base implementation and casts the returned object back to
 * this class. The shared instances pass through autoClone before being cached, so chaining on them
 * yields copies rather than edits to the cached object.
 */
package com.norvador.kkstudent.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose chained calls keep returning this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Cached instances for the argument-free factories below; each stays null until its factory
     * first runs, is assigned only inside that factory's null check, and is never cleared.
     */
    private static AppRequestOptions fitCenterCache;
    private static AppRequestOptions centerInsideCache;
    private static AppRequestOptions centerCropCache;
    private static AppRequestOptions circleCropCache;
    private static AppRequestOptions dontTransformCache;
    private static AppRequestOptions dontAnimateCache;

    /**
     * Like every with* factory, this starts from a new default instance, so the result carries
     * only this one setting; the annotation documents the expected range 0.0 to 1.0, and the value
     * is handed unchanged to the overridden sizeMultiplier below.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new AppRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new AppRequestOptions().diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withPriority(@NonNull Priority priority) {
        return new AppRequestOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return new AppRequestOptions().placeholder(drawable);
    }

    /**
     * Resource-id overload; a bare null argument selects the Drawable overload above, since an int
     * cannot be null.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions withPlaceholder(@DrawableRes int id) {
        return new AppRequestOptions().placeholder(id);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withError(@Nullable Drawable drawable) {
        return new AppRequestOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withError(@DrawableRes int id) {
        return new AppRequestOptions().error(id);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withSkipMemoryCache(boolean flag) {
        return new AppRequestOptions().skipMemoryCache(flag);
    }

    /**
     * Both sizes are annotated as non-negative; withOverride(200, 100) yields options asking for a
     * 200 by 100 target, while the single-int overload below asks for the same value in both
     * directions.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions withOverride(
            @IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new AppRequestOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withOverride(@IntRange(from = 0) int size) {
        return new AppRequestOptions().override(size);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withSignature(@NonNull Key key) {
        return new AppRequestOptions().signature(key);
    }

    /**
     * Builds the fit-center instance on the first call and returns that same object on every later
     * call; autoClone is applied before caching, so a caller chaining another setter on the result
     * gets a modified copy and the cached object keeps only fitCenter.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions fitCenterOptions() {
        if (fitCenterCache == null) {
            fitCenterCache =
                    new AppRequestOptions().fitCenter().autoClone();
        }
        return fitCenterCache;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions centerInsideOptions() {
        // Same lazy pattern as fitCenterOptions, here for centerInside.
        if (centerInsideCache == null) {
            centerInsideCache =
                    new AppRequestOptions().centerInside().autoClone();
        }
        return centerInsideCache;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions centerCropOptions() {
        // Same lazy pattern, here for centerCrop.
        if (centerCropCache == null) {
            centerCropCache =
                    new AppRequestOptions().centerCrop().autoClone();
        }
        return centerCropCache;
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions circleCropOptions() {
        // Same lazy pattern, here for circleCrop.
        if (circleCropCache == null) {
            circleCropCache =
                    new AppRequestOptions().circleCrop().autoClone();
        }
        return circleCropCache;
    }

    /**
     * Not cached, unlike the fixed transformations, because the transformation depends on the
     * argument; each call returns a new instance.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions withTransform(@NonNull Transformation<Bitmap> transformation) {
        return new AppRequestOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions dontTransformOptions() {
        // Cached like the other fixed options; the shared instance carries dontTransform and
        // nothing else.
        if (dontTransformCache == null) {
            dontTransformCache =
                    new AppRequestOptions().dontTransform().autoClone();
        }
        return dontTransformCache;
    }

    /**
     * The type parameter ties the value to the option's declared type, so a mismatched option and
     * value pair fails to compile.
     */
    @CheckResult
    @NonNull
    public static <T> AppRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return new AppRequestOptions().set(option, value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withDecode(@NonNull Class<?> clazz) {
        return new AppRequestOptions().decode(clazz);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withFormat(@NonNull DecodeFormat format) {
        return new AppRequestOptions().format(format);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withFrame(@IntRange(from = 0) long frame) {
        return new AppRequestOptions().frame(frame);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return new AppRequestOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withTimeout(@IntRange(from = 0) int timeout) {
        return new AppRequestOptions().timeout(timeout);
    }

    /**
     * The annotation asks for a quality in 0 to 100; the value is passed through unchanged.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions withEncodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return new AppRequestOptions().encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions dontAnimateOptions() {
        // Cached like the other argument-free factories, holding only the dontAnimate flag.
        if (dontAnimateCache == null) {
            dontAnimateCache =
                    new AppRequestOptions().dontAnimate().autoClone();
        }
        return dontAnimateCache;
    }

    /**
     * From here on, each method overrides a base setter with a covariant return type: it calls the
     * base version and casts the result. This assumes the base returns either this object or a
     * clone of it, both of runtime type AppRequestOptions; any other object would raise
     * ClassCastException at the cast.
     */
    @Override
    @CheckResult
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public final AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    public final AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    public final AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    public final AppRequestOptions placeholder(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    public final AppRequestOptions placeholder(@DrawableRes int id) {
        return (AppRequestOptions) super.placeholder(id);
    }

    @Override
    @CheckResult
    public final AppRequestOptions fallback(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    public final AppRequestOptions fallback(@DrawableRes int id) {
        return (AppRequestOptions) super.fallback(id);
    }

    @Override
    @CheckResult
    public final AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    public final AppRequestOptions error(@DrawableRes int id) {
        return (AppRequestOptions) super.error(id);
    }

    @Override
    @CheckResult
    public final AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    public final AppRequestOptions skipMemoryCache(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Unlike withOverride, this method has no range annotation; the arguments go straight to the
     * base override.
     */
    @Override
    @CheckResult
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    public final AppRequestOptions override(int size) {
        return (AppRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    public final AppRequestOptions signature(@NonNull Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    /**
     * The cast succeeds only if the base clone keeps the runtime class, as Object.clone does.
     * Setters that work on a copy rely on this to hand back an AppRequestOptions.
     */
    @Override
    @CheckResult
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    public final AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    public final AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    public final AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    public final AppRequestOptions frame(@IntRange(from = 0) long frame) {
        return (AppRequestOptions) super.frame(frame);
    }

    @Override
    @CheckResult
    public final AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    public final AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    public final AppRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (AppRequestOptions) super.timeout(timeout);
    }

    @Override
    @CheckResult
    public final AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    public final AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    public final AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    public final AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    public final AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    public final AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    public final AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    public final <T> AppRequestOptions optionalTransform(@NonNull Class<T> clazz,
                                                         @NonNull Transformation<T> transformation) {
        return (AppRequestOptions) super.optionalTransform(clazz, transformation);
    }

    @Override
    @CheckResult
    public final <T> AppRequestOptions transform(@NonNull Class<T> clazz,
                                                 @NonNull Transformation<T> transformation) {
        return (AppRequestOptions) super.transform(clazz, transformation);
    }

    @Override
    @CheckResult
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    /**
     * Merges the given options into this one; the argument may be a plain RequestOptions, but the
     * result is still cast to this class.
     */
    @Override
    @CheckResult
    public final AppRequestOptions apply(@NonNull RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public final AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    /**
     * All six cached factories call this before storing their instance.
     */
    @Override
    public final AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }
}
