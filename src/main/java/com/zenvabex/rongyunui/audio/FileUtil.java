package com.zenvabex.rongyunui.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天用的文件：录音、拍照、待发送的图片（外部存储上本应用的目录，相机应用可写入）
 */
public class FileUtil {

    /**
     * 新建录音文件(.amr)，失败返回null
     */
    public static File createAudioFile(Context context) {
        return createFile(context, Environment.DIRECTORY_MUSIC, ".amr");
    }

    /**
     * 新建图片文件(.jpg)，失败返回null
     */
    public static File createImageFile(Context context) {
        return createFile(context, Environment.DIRECTORY_PICTURES, ".jpg");
    }

    /**
     * 图片存为jpg，返回file://的Uri，失败返回null；在工作线程调用
     */
    public static Uri saveBitmap(Bitmap bitmap, Context context) {
        File file = createImageFile(context);
        if (file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File createFile(Context context, String type, String suffix) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        try {
            return File.createTempFile("chat_", suffix, dir);
        } catch (IOException e) {
            return null;
        }
    }
}
