package com.peldenix.lib.utils;

import android.os.Environment;

import java.io.File;

/**
 * 拍照与裁剪用的临时图片文件（外部存储 KKStudent/temp 下）
 */
public class TempFileHelper {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "KKStudent/temp");

    public File createPhotoFile() {
        return create("photo_");
    }

    public File createCropFile() {
        return create("crop_");
    }

    private File create(String prefix) {
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
