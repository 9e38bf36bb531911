// Stand-in for the live-room SDK (livecore): the document list view-model: picture upload (kept local)
package com.baijiahulian.livecore.viewmodels.impl;

import android.graphics.BitmapFactory;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.google.gson.JsonObject;

import java.io.File;

public class LPDocListViewModel implements DocListVM {
    private final LPSDKContext sdkContext;

    public LPDocListViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /** No document server here: the picture stays where it is and its file URL is answered. */
    @Override
    public void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback) {
        File file = new File(path);
        if (!file.isFile()) {
            callback.onFailure(new HttpException(-1, "no such file: " + path));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        JsonObject data = new JsonObject();
        data.addProperty("url", file.toURI().toString());
        data.addProperty("width", options.outWidth);
        data.addProperty("height", options.outHeight);
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", data);
        callback.onProgress(file.length(), file.length());
        callback.onResponse(BJResponse.of(file.toURI().toString(), 200, result.toString()));
    }

    @Override
    public void destroy() {
    }
}
