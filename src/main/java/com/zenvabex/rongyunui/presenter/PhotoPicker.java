/*
 * Sends photos from the camera or the gallery as image messages. Button clicks request storage
 * permissions and then start the camera or the picker through the hosting activity. That activity
 * must later pass the result to handleCapturedImage or handlePickedImage. A picked image is
 * decoded, saved to a file on a background thread and handed to sendImage. A captured image is
 * already in its file, so its uri is sent directly. Sending is posted to the container's UI
 * thread, with a base-class callback that appends the message to the list.
 */
package com.zenvabex.rongyunui.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.audio.FileUtil;
import com.zenvabex.rongyunui.audio.PermissionUtils;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.ui.ChatActivity;

import java.io.IOException;

/**
 * 发图片功能
 */
public class PhotoPicker extends InputHandlerBase implements View.OnClickListener {

    /**
     * Request codes passed with startActivityForResult; results have to be matched against them to
     * pick the right handler.
     */
    public static final int REQUEST_PICK_IMAGE = 1;// photo picker request code
    public static final int REQUEST_CAPTURE_IMAGE = 2;// capture photo request code
    public static final Uri EXTERNAL_IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // UI
    private View container;
    private ImageView takePhotoButton;
    private ImageView selectPhotoButton;
    /**
     * Set when the camera is launched and cleared after handleCapturedImage, tying one capture to
     * its result.
     */
    private Uri captureUri;

    private Context context;

    /**
     * context must be a ChatActivity, because both launchers cast it to Activity and to
     * ChatActivity.
     */
    public PhotoPicker(Context context, RelativeLayout container, MessageListPresenter messageList) {
        super(messageList);
        this.context = context;
        this.container = container;

        takePhotoButton = (ImageView) container.findViewById(R.id.iv_chat_take_photo);
        selectPhotoButton = (ImageView) container.findViewById(R.id.iv_chat_select_photo);

        bindClickListeners();
    }

    private void bindClickListeners() {
        takePhotoButton.setOnClickListener(this);
        selectPhotoButton.setOnClickListener(this);
    }

    // UI点击事件监听
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chat_take_photo) {
            launchCamera();
        } else if (v.getId() == R.id.iv_chat_select_photo) {
            launchGallery();
        }
    }

    /**
     * 照相
     */
    private void launchCamera() {
        PermissionUtils.requestPermissions((Activity) context, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes into this file instead of returning the image in the
                    // result, which is why handleCapturedImage reads captureUri rather than its
                    // data argument.
                    captureUri = Uri.fromFile(FileUtil.createImageFile(context));
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    ((ChatActivity) context).startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 选照片
     */
    private void launchGallery() {
        PermissionUtils.requestPermissions((Activity) context, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    // Restricts the picker to images in external media storage.
                    pickIntent.setDataAndType(EXTERNAL_IMAGE_URI, "image/*");
                    ((ChatActivity) context).startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 相对于照相
     */
    public void handlePickedImage(Intent data) {
        // When the result has no data or no uri, the method returns without any message.
        if (data == null || data.getData() == null) {
            return;
        }
        // 找出选择图片的uri
        Uri uri = data.getData();
        if (uri == null) {
            Toast.makeText(context, "图片不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // 读取图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

            // 发送图片
            sendBitmap(bitmap);
        } catch (IOException e) {
            Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleCapturedImage(Intent data) {
        if (captureUri != null) {
            try {
                // The bitmap is decoded only to confirm that the file can be read; the file itself
                // is sent by its uri.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), captureUri);
                if (bitmap == null) {
                    return;
                }

                sendImage(captureUri);
            } catch (IOException e) {
            }
        }

        // Cleared on every call, even when reading fails, so a later result cannot reuse it.
        captureUri = null;
    }

    private void sendBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(context, "要发送图片为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 保存图片到文件后发送
        Thread saveThread = new Thread() {
            @Override
            public void run() {
                // Saving runs off the UI thread. The bitmap is recycled immediately afterwards, so
                // callers must not use it after passing it in.
                final Uri uri = FileUtil.saveBitmap(bitmap, context);
                bitmap.recycle();

                // sendImage posts to the UI thread, so it can be called from this worker thread.
                sendImage(uri);
            }
        };

        saveThread.start();
    }

    public void sendImage(final Uri uri) {
        // After release, container and context are null and the send is skipped.
        if (container == null || context == null) return;

        container.post(new Runnable() {
            @Override
            public void run() {
                // A null uri from the save step is reported to the user instead of being sent.
                if (uri == null) {
                    Toast.makeText(context, "图片转换为文件失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 发送图片
                ServiceLocator.getMessageService().sendImageMessage(AppSession.currentUser.getUserId(),
                        uri, createSendCallback(ChatMessage.TYPE_IMAGE_SELF));
            }
        });
    }

    @Override
    public void release() {
        // The base release runs first, dropping the presenter and the last send callback.
        super.release();

        if (selectPhotoButton != null) {
            selectPhotoButton = null;
        }

        if (takePhotoButton != null) {
            takePhotoButton = null;
        }

        if (context != null) {
            context = null;
        }

        if (container != null) {
            container = null;
        }
    }
}
