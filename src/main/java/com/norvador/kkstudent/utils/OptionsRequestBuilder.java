/*
 * Extends Glide's RequestBuilder so that every chained call keeps the OptionsRequestBuilder type,
 * which lets callers mix the base methods with this class's own setters without casts. Each setter
 * writes one option into the builder's requestOptions. When those options are not already an
 * AppRequestOptions, the setter first converts them into one. Each override of a base method
 * (apply, transition, listener, error, thumbnail, clone, load) forwards to a set or load method
 * with the same purpose, which calls the superclass and casts the result back. GlideRequests
 * creates these builders through the package-private constructors, and getDownloadOnlyRequest
 * derives a File-typed copy from an existing builder.
 */
package com.norvador.kkstudent.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the type the finished request delivers, for example Drawable, Bitmap or File.
 * Every setter changes this same instance and returns it rather than a copy, so cloneRequest is
 * the way to branch a builder that is already configured.
 */
public class OptionsRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * GlideRequests.asResource calls this to start a fresh builder for a given result class. It is
     * package-private, so only code in this package can call it.
     */
    OptionsRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copy constructor: takes its state from another builder but retypes the result as
     * transcodeClass. getDownloadOnlyRequest uses it with File.class.
     */
    OptionsRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Returns a copy of this builder that only downloads the resource to a {@link File}.
     */
    @CheckResult
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    protected OptionsRequestBuilder<File> getDownloadOnlyRequest() {
        // The copy gets File as its type, and DOWNLOAD_ONLY_OPTIONS is then applied through
        // applyRequestOptions rather than apply, so the chain already has the narrower
        // OptionsRequestBuilder type that this method returns.
        return new OptionsRequestBuilder<>(File.class, this).applyRequestOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    //AppRequestOptions

    /**
     * @see AppRequestOptions#sizeMultiplier(float)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setSizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Every setter in this block follows the same pattern. If getMutableOptions already
        // returns an AppRequestOptions, the option is written onto that object. Otherwise a new
        // AppRequestOptions is made, the current requestOptions are copied into it with apply, and
        // the option is set on top. In both cases the result replaces requestOptions and the
        // builder returns itself. The 0 to 1 range is only a lint annotation, and nothing here
        // checks it.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // Copying with apply before setting keeps the options already chosen on this builder,
            // instead of starting again from a bare AppRequestOptions.
            requestOptions = new AppRequestOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setUseAnimationPool(boolean flag) {
        // The flag is passed through unchanged in both branches, so the value given by the caller,
        // true or false, is the one stored.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).useUnlimitedSourceGeneratorsPool(flag);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#onlyRetrieveFromCache(boolean)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setOnlyRetrieveFromCache(boolean flag) {
        // When true, the request is limited to what Glide's caches already hold.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#useAnimationPool(boolean)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setSkipMemoryCache(boolean flag) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).useAnimationPool(flag);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).useAnimationPool(flag);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // The @NonNull mark is not enforced here; whatever is passed is handed on as it is.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#priority(com.bumptech.glide.Priority)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setPriority(@NonNull Priority priority) {
        // Priority is taken from Glide's own enum.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).priority(priority);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#placeholder(Drawable)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        // A null drawable is allowed and is passed on as it is.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).placeholder(drawable);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#placeholder(int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setPlaceholderResource(@DrawableRes int resourceId) {
        // Because the argument is an int, Java picks placeholder(int) rather than the Drawable
        // overload. The id is not checked against the app's resources here.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).placeholder(resourceId);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#fallback(Drawable)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setFallback(@Nullable Drawable drawable) {
        // A null drawable is passed on unchanged, as with setPlaceholder.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).fallback(drawable);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#fallback(int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setFallbackResource(@DrawableRes int resourceId) {
        // The int argument selects fallback(int); the id is not checked here.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).fallback(resourceId);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#error(Drawable)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setError(@Nullable Drawable drawable) {
        // This sets the drawable shown when the load fails and changes only the options.
        // setErrorBuilder, further down, instead hands super.error a whole request to run in that
        // case.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).error(drawable);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#error(int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setErrorResource(@DrawableRes int resourceId) {
        // The int overload of error is chosen by the argument type, as with the placeholder and
        // fallback resource setters.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).error(resourceId);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#theme(Resources.Theme)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        // A null theme is allowed and is passed on unchanged.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).theme(theme);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#skipMemoryCache(boolean)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setUseUnlimitedSourcePool(boolean flag) {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).skipMemoryCache(flag);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).skipMemoryCache(flag);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#override(int, int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        // Width and height go on unchanged; this method checks neither their range nor their sign.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).override(width, height);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#override(int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setTimeoutMs(int size) {
        // The single int is handed to the one-argument override form.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).override(size);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#signature(Key)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull Key signature) {
        // This shares its name with the DiskCacheStrategy setter above. Java chooses between the
        // two by the argument's static type, so passing a Key lands here and sets the signature
        // named in the tag.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).signature(signature);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).signature(signature);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#set(Option, Object)
     */
    @CheckResult
    public <T> OptionsRequestBuilder<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        // The type parameter T ties value to the Option's own type, so a mismatched pair fails at
        // compile time rather than inside the options.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).set(option, value);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#decode(Class)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setResourceClass(@NonNull Class<?> resourceClass) {
        // Any class is accepted because the parameter is Class<?>; it does not have to match
        // TranscodeType.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).decode(resourceClass);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).decode(resourceClass);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#encodeFormat(Bitmap.CompressFormat)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        // The format is one of Bitmap.CompressFormat's values and is passed on as it is.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).encodeFormat(compressFormat);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).encodeFormat(compressFormat);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#encodeQuality(int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setCompressionQuality(@IntRange(from = 0, to = 100) int quality) {
        // The 0 to 100 range is a lint hint only, so out-of-range values reach encodeQuality
        // unchanged.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).encodeQuality(quality);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#frame(long)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setFrameTime(@IntRange(from = 0) long frameTimeMicros) {
        // The value is a long in microseconds. Its from = 0 bound is again only a lint hint.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).frame(frameTimeMicros);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#format(DecodeFormat)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        // DecodeFormat comes from Glide and is forwarded unchanged.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).format(decodeFormat);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).format(decodeFormat);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#disallowHardwareConfig()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDontAnimate() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).disallowHardwareConfig();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#downsample(DownsampleStrategy)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        // The strategy object is forwarded unchanged; @NonNull is not checked here.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).downsample(strategy);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#timeout(int)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setFrameIndex(@IntRange(from = 0) int value) {
        // The from = 0 bound is a lint hint only and is not enforced.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).timeout(value);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).timeout(value);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#optionalCenterCrop()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setFitCenter() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalCenterCrop();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#centerCrop()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setCenterCrop() {
        // This takes no arguments, so each call writes the same setting again.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).centerCrop();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#optionalFitCenter()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setCenterInside() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalFitCenter();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#fitCenter()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setCircleCrop() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).fitCenter();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#optionalCenterInside()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDontTransform() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalCenterInside();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#centerInside()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setAutoClone() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).centerInside();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#optionalCircleCrop()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setNoTransition() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalCircleCrop();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#circleCrop()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setOptionsLocked() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).circleCrop();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#transform(Transformation)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setTransformation(@NonNull Transformation<Bitmap> transformation) {
        // The transformation must work on Bitmap, as the generic parameter requires.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).transform(transformation);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#transforms(Transformation[])
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setTransformations(@NonNull Transformation<Bitmap>... transformations) {
        // The varargs array is forwarded as a single array. A call with no arguments passes an
        // empty array, not null.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).transforms(transformations);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#optionalTransform(Transformation)
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setOptionalTransformation(@NonNull Transformation<Bitmap> transformation) {
        // This takes a single Bitmap transformation, like setTransformation, but reaches the
        // optional variant named in the tag.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#optionalTransform(Class, Transformation)
     */
    @CheckResult
    public <T> OptionsRequestBuilder<TranscodeType> setTransformationForClass(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        // T links resourceClass and transformation, so the transformation must be written for that
        // resource type.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#transform(Class, Transformation)
     */
    @CheckResult
    public <T> OptionsRequestBuilder<TranscodeType> setOptionalTransformationForClass(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        // Same type link between class and transformation as in the previous method.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).transform(resourceClass, transformation);
        }

        return this;
    }

    /**
     * @see AppRequestOptions#dontTransform()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDontTransformFrames() {
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).dontTransform();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).dontTransform();
        }

        return this;
    }

    /**
     * @see AppRequestOptions#dontAnimate()
     */
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setDontAnimateFramesAll() {
        // This takes no arguments and applies to the whole request.
        if (getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).dontAnimate();
        }

        return this;
    }

    //other

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // Routes the base entry point and applyRequestOptions through one path, so code that knows
        // only RequestBuilder still reaches the same logic. The parameter hides the requestOptions
        // field inside both methods.
        return applyRequestOptions(requestOptions);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> applyRequestOptions(@NonNull RequestOptions requestOptions) {
        // The cast relies on the superclass apply returning this builder; if it returned another
        // object, the cast would throw ClassCastException.
        return (OptionsRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Same forwarding shape as apply. The override keeps the base return type for callers that
        // hold a RequestBuilder, while setTransitionOptions gives the narrow type for chaining.
        return setTransitionOptions(transitionOptions);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setTransitionOptions(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The wildcard bound accepts transition options written for any supertype of
        // TranscodeType.
        return (OptionsRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // The listener may be null and is passed to the superclass as it is.
        return setRequestListener(requestListener);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setRequestListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // The cast relies on the superclass returning this builder, as in applyRequestOptions.
        return (OptionsRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public RequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // Unlike the other overrides, this pair carries no @CheckResult, so lint will not flag a
        // call whose result is dropped.
        return setErrorBuilder(errorBuilder);
    }

    public OptionsRequestBuilder<TranscodeType> setErrorBuilder(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // Takes a whole RequestBuilder to run when this one fails, not a drawable; compare
        // setError above.
        return (OptionsRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Single-request thumbnail, forwarded like the others.
        return setThumbnailBuilder(thumbnailRequest);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setThumbnailBuilder(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // A null thumbnail request is passed on unchanged.
        return (OptionsRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    @CheckResult
    @SuppressWarnings("unchecked")
    public RequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        // Carries @SuppressWarnings rather than @SafeVarargs, because an overridable instance
        // method may not use @SafeVarargs. setThumbnailBuilders can use it because it is final.
        return setThumbnailBuilders(thumbnailRequests);
    }

    @SafeVarargs
    @CheckResult
    public final OptionsRequestBuilder<TranscodeType> setThumbnailBuilders(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        // final is required for @SafeVarargs on an instance method, so subclasses cannot override
        // this variant.
        return (OptionsRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // The float overload builds the thumbnail from a size factor instead of a separate
        // request.
        return setThumbnailMultiplier(sizeMultiplier);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        // No range check on sizeMultiplier is made here; the value goes straight to the
        // superclass.
        return (OptionsRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    //Set and clone Builder

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> clone() {
        // Because every setter changes and returns this builder, clone a configured builder before
        // changing it whenever the original must stay as it is.
        return cloneRequest();
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> cloneRequest() {
        // The cast needs the superclass clone to return an object of this runtime class, which
        // holds when it is built on Object.clone, as Cloneable allows.
        return (OptionsRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Java picks a load overload by the argument's static type. A String held in an Object
        // variable therefore arrives here, not at setLoadString.
        return setLoadObject(model);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadObject(@Nullable Object model) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        // Each load overload forwards to its own set method with the narrow return type.
        return setLoadBitmap(bitmap);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadBitmap(@Nullable Bitmap bitmap) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        // A null drawable is passed on as it is.
        return setLoadDrawable(drawable);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadDrawable(@Nullable Drawable drawable) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable String string) {
        // A null string is allowed and goes to super.load unchanged.
        return setLoadString(string);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadString(@Nullable String string) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(string);

    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        // Uri models follow the same forward-and-cast shape.
        return setLoadUri(uri);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadUri(@Nullable Uri uri) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        // A File model follows the same path; null is allowed.
        return setLoadFile(file);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadFile(@Nullable File file) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // resourceId is a boxed Integer and may be null. The annotations accept either raw or
        // drawable ids.
        return setLoadResourceId(resourceId);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadResourceId(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable URL url) {
        // Deprecated like the base method it overrides, so calls to it compile with a warning.
        return setLoadUrl(url);
    }

    @Deprecated
    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadUrl(@Nullable URL url) {
        return (OptionsRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        // Byte arrays go through setLoadBytes, keeping every load path in the same
        // forward-and-cast shape.
        return setLoadBytes(model);
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> setLoadBytes(@Nullable byte[] model) {
        // The array reference is handed to super.load directly.
        return (OptionsRequestBuilder<TranscodeType>) super.load(model);
    }

    // The generated-API names the screens call; each applies the matching RequestOptions.

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (OptionsRequestBuilder<TranscodeType>) apply(RequestOptions.placeholderOf(resourceId));
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> dontAnimate() {
        return (OptionsRequestBuilder<TranscodeType>) apply(RequestOptions.noAnimation());
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> centerCrop() {
        return (OptionsRequestBuilder<TranscodeType>) apply(RequestOptions.centerCropTransform());
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> circleCrop() {
        return (OptionsRequestBuilder<TranscodeType>) apply(RequestOptions.circleCropTransform());
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> override(int width, int height) {
        return (OptionsRequestBuilder<TranscodeType>) apply(RequestOptions.overrideOf(width, height));
    }

    @CheckResult
    public OptionsRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (OptionsRequestBuilder<TranscodeType>) apply(RequestOptions.skipMemoryCacheOf(skip));
    }
}
