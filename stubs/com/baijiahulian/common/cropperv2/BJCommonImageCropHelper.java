// Stand-in for the live-room SDK common image cropper: opens the camera or the gallery and returns the picture taken or picked, uncropped
package com.baijiahulian.common.cropperv2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.baijiahulian.common.cropperv2.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class BJCommonImageCropHelper {
    public enum PhotoCropType {Free, Square}

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(List<PhotoInfo> photoInfoList);

        void onHandlerFailure(String message);
    }

    public static void openImageSingleCamera(Activity activity, PhotoCropType type, ThemeConfig theme, OnHandlerResultCallback callback) {
        File photo = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, photo, callback);
    }

    public static void openImageSingleAblum(Activity activity, PhotoCropType type, ThemeConfig theme, OnHandlerResultCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        start(activity, intent, null, callback);
    }

    private static void start(Activity activity, Intent intent, File photo, OnHandlerResultCallback callback) {
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onHandlerFailure("no app can provide a picture");
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.photo = photo;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "bj_image_picker").commitAllowingStateLoss();
    }

    /** A headless fragment that starts the picker and hands the picture's path to the callback (no cropping). */
    public static class ResultFragment extends Fragment {
        Intent intent;
        File photo;
        OnHandlerResultCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, 0x6a);
                intent = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                callback.onHandlerFailure("cancelled");
                return;
            }
            File result = photo;
            if (result == null) {
                if (data == null || data.getData() == null) {
                    callback.onHandlerFailure("no picture");
                    return;
                }
                result = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(result)) {
                    byte[] buffer = new byte[8192];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    callback.onHandlerFailure(e.getMessage());
                    return;
                }
            }
            callback.onHandlerSuccess(Collections.singletonList(new PhotoInfo(result.getAbsolutePath())));
        }
    }
}
