/*
 * Builds the app's Glide requests. It is a RequestManager subclass that hands out
 * OptionsRequestBuilder instances in place of plain RequestBuilders and stores its default options
 * as AppRequestOptions. Each base override forwards to a method with the same purpose and a
 * narrower return type, which calls the superclass and casts. The casts in asBitmap, asGif,
 * asDrawable, load and the download methods hold only when the superclass builds its builders
 * through as, which here always returns an OptionsRequestBuilder.
 */
package com.norvador.kkstudent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests
        extends RequestManager {
    /**
     * Arguments go straight to RequestManager; this class keeps no fields of its own.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        // The override keeps the RequestManager return type, while applyAppOptions gives the
        // narrow GlideRequests one.
        return applyAppOptions(requestOptions);
    }

    @NonNull
    public GlideRequests applyAppOptions(RequestOptions requestOptions) {
        // The cast relies on the superclass returning this manager.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return setAppOptions(requestOptions);
    }

    @NonNull
    public GlideRequests setAppOptions(RequestOptions requestOptions) {
        // Same cast rule as applyAppOptions.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * Stores the given options, wrapping them in {@link AppRequestOptions} if they are not already.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // An argument that is not an AppRequestOptions is copied into a new AppRequestOptions,
            // so the stored object is a different instance from the one the caller passed.
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return asResource(resourceClass);
    }

    /**
     * Returns a request builder to load imageData using the given resource class.
     *
     * @param resourceClass The resource class to load imageData.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    @NonNull
    public <ResourceType> OptionsRequestBuilder<ResourceType> asResource(@NonNull Class<ResourceType> resourceClass) {
        // Each call makes a new builder tied to this manager, using the glide and context fields
        // inherited from RequestManager.
        return new OptionsRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * Returns a request builder to load a {@link Bitmap}.
     */
    @Override
    @CheckResult
    public OptionsRequestBuilder<Bitmap> asBitmap() {
        return (OptionsRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * Returns a request builder to load a {@link GifDrawable}.
     */
    @Override
    @CheckResult
    public OptionsRequestBuilder<GifDrawable> asGif() {
        return (OptionsRequestBuilder<GifDrawable>) super.asGif();
    }

    /**
     * Returns a request builder to load a {@link Drawable}.
     */
    @Override
    @CheckResult
    public OptionsRequestBuilder<Drawable> asDrawable() {
        return (OptionsRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Returns a request builder to load a {@link Drawable} using the given model.
     *
     * @param object The model object containing the resource data to load.
     */
    @Override
    @CheckResult
    public OptionsRequestBuilder<Drawable> load(@Nullable Object object) {
        // The return type fixes Drawable as the result; use asBitmap, asGif or asFile for other
        // result types.
        return (OptionsRequestBuilder<Drawable>) super.load(object);
    }

    @Override
    @CheckResult
    public OptionsRequestBuilder<Drawable> load(@Nullable String string) {
        return (OptionsRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @CheckResult
    public OptionsRequestBuilder<Drawable> load(@Nullable Integer resourceId) {
        return (OptionsRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    public RequestBuilder<File> downloadOnly() {
        return asDownloadOnlyRequest();
    }

    @CheckResult
    public OptionsRequestBuilder<File> asDownloadOnlyRequest() {
        // The cast holds only if the superclass built this builder through as.
        return (OptionsRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @CheckResult
    public RequestBuilder<File> download(@Nullable Object object) {
        return downloadFileRequest(object);
    }

    @CheckResult
    public OptionsRequestBuilder<File> downloadFileRequest(@Nullable Object object) {
        // The same forward-and-cast shape as asDownloadOnlyRequest, for a request that already
        // names its model.
        return (OptionsRequestBuilder<File>) super.download(object);
    }

    @Override
    @CheckResult
    public RequestBuilder<File> asFile() {
        return asFileRequest();
    }

    /**
     * Returns a request builder to load a {@link File}.
     */
    @CheckResult
    public OptionsRequestBuilder<File> asFileRequest() {
        // The File builder comes from the superclass and is cast like the other as methods.
        return (OptionsRequestBuilder<File>) super.asFile();
    }
}
