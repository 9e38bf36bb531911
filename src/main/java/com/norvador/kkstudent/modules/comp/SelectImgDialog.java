package com.norvador.kkstudent.modules.comp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 选择图片: 拍照(请求码3) 或 从相册选择(请求码2), 然后裁剪(请求码4).
 * 裁剪结果在 getUri(), tempPath 是保存压缩后图片的路径.
 */
public class SelectImgDialog {

    public interface OnPhotoListener {
        void OnOpenCamera(Intent intent, int requestCode);

        void OnSelectFromAlbum(Intent intent, int requestCode);

        void OnCropPhoto(Intent intent, int requestCode);
    }

    private final Activity activity;
    private final boolean square;//是否裁剪成正方形(头像)
    private final File dir;
    private OnPhotoListener listener;
    public String imagePath;
    public String tempPath;

    public SelectImgDialog(Activity activity, boolean square) {
        this.activity = activity;
        this.square = square;
        File cache = activity.getExternalCacheDir();
        dir = new File(cache != null ? cache : activity.getCacheDir(), "images");
        dir.mkdirs();
        tempPath = new File(dir, "upload.jpg").getAbsolutePath();
    }

    public void setHeadListener(OnPhotoListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        String[] items = {"拍照", "从相册选择", "取消"};
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            TextView item = new TextView(activity);
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (which == 0) openCamera();
                else if (which == 1) selectFromAlbum();
            });
            layout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * activity.getResources().getDisplayMetrics().density)));
        }
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(-1, -2);
        }
        dialog.show();
    }

    private void openCamera() {
        imagePath = new File(dir, "camera.jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        if (listener != null) listener.OnOpenCamera(intent, 3);
    }

    private void selectFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (listener != null) listener.OnSelectFromAlbum(intent, 2);
    }

    /** 相册返回(4.4及以上): 解析出图片路径后裁剪 */
    public void handleImageOnKitKat(Intent data) {
        if (data == null || data.getData() == null) return;
        Uri uri = data.getData();
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                path = queryPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", docId.split(":")[1]);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                path = queryPath(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryPath(uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        imagePath = path;
        cropPhoto();
    }

    /** 相册返回(4.4以下) */
    public void handleImageBeforeKitKat(Intent data) {
        imagePath = queryPath(data.getData(), null, null);
        cropPhoto();
    }

    private String queryPath(Uri uri, String selection, String arg) {
        if (uri == null) return null;
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                selection, arg == null ? null : new String[]{arg}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 裁剪 imagePath 的图片, 结果写到 getUri() */
    public void cropPhoto() {
        if (imagePath == null || !new File(imagePath).exists()) return;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
        }
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
        intent.putExtra("outputFormat", "JPEG");
        if (listener != null) listener.OnCropPhoto(intent, 4);
    }

    public Uri getUri() {
        return Uri.fromFile(new File(dir, "crop.jpg"));
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("selectImgPath", imagePath);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) imagePath = savedInstanceState.getString("selectImgPath");
    }
}
