/*
 * Lets the student edit the profile: it fills the avatar, name and phone from StudentSession,
 * sends the name on save and uploads a new avatar. The avatar flow goes through SelectImgDialog
 * and activity results. The dialog's intents are started for a result, code 2 passes the picked
 * image back to the dialog, code 3 calls its cropPhoto, and code 4 reads the image at the dialog's
 * Uri off the main thread, saves it to the dialog's temp path and uploads it. Dialog state is
 * saved and restored with the activity so the flow can continue after recreation.
 */
package com.norvador.kkstudent.modules.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.comp.SelectImgDialog;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.cache.UploadCallback;
import com.peldenix.lib.net.request.UpdateNameRequest;
import com.peldenix.lib.utils.ImageUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.utils.ValidateUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 个人中心-个人信息
 * <p>
 */
public class PersonalInfoActivity extends BaseActivity {
    private Toolbar toolbar;//标题栏
    private TextView saveButton;//保存按钮
    private LinearLayout headLayout;//头像修改框
    private CircleImageView headImage;//头像
    private EditText nameEdit;//昵称修改框
    private EditText phoneEdit;//手机号修改框
    private SelectImgDialog selectImgDialog;//选择图片

    @Override
    protected int getContentLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void findViewById() {
        // 标题栏
        toolbar = (Toolbar) findViewById(R.id.personal_info_toolbar);
        //保存按钮
        saveButton = (TextView) findViewById(R.id.confirm_order_save);
        //头像修改框
        headLayout = (LinearLayout) findViewById(R.id.personal_info_head_ll);
        //头像
        headImage = (CircleImageView) findViewById(R.id.per_info_head);
        //昵称修改框
        nameEdit = ((EditText) findViewById(R.id.personal_info_name_et));
        // 手机号修改框
        phoneEdit = ((EditText) findViewById(R.id.personal_info_phone_et));
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);

        // Placeholder and error both use the session's default avatar, so an empty or failing head
        // picture still shows an image; dontAnimate turns off Glide's transition on this view.
        Glide.with((Activity) mActivity)
                .load(StudentSession.getInstance(mActivity).getHeadPic())
                .apply(new RequestOptions()
                        .placeholder(StudentSession.getInstance(mActivity).getDefaultAvatar())
                        .error(StudentSession.getInstance(mActivity).getDefaultAvatar())
                        .dontAnimate()).into(headImage);
        // Text is set only when non-empty, and the cursor is moved to the end; for example, a
        // 4-character name puts the selection at index 4.
        if (!TextUtils.isEmpty(StudentSession.getInstance(mActivity).getUserName())) {
            nameEdit.setText(StudentSession.getInstance(mActivity).getUserName());
            nameEdit.setSelection(StudentSession.getInstance(mActivity).getUserName().length());
        }
        if (!TextUtils.isEmpty(StudentSession.getInstance(mActivity).getPhone())) {
            phoneEdit.setText(StudentSession.getInstance(mActivity).getPhone());
            phoneEdit.setSelection(StudentSession.getInstance(mActivity).getPhone().length());
        }
        selectImgDialog = new SelectImgDialog(mActivity, true);
        // Restores the state that onSaveInstanceState wrote, so a photo flow that was under way
        // can continue after the activity is recreated.
        selectImgDialog.onRestoreInstanceState(savedInstanceStatel);
    }

    /**
     * 设置监听事件
     */
    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener((v) -> this.onBackPressed());

        // 保存按钮
        saveButton.setOnClickListener(view -> {
            saveInfo();
        });

        headLayout.setOnClickListener((v) -> {
            selectImgDialog.show();
        });
        // Each dialog action is started for a result with the request code the dialog supplies, so
        // the outcome comes back through onActivityResult below.
        selectImgDialog.setHeadListener(new SelectImgDialog.OnPhotoListener() {
            @Override
            public void OnOpenCamera(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void OnSelectFromAlbum(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void OnCropPhoto(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The null check covers a save that happens before init has built the dialog.
        if (selectImgDialog != null) {
            selectImgDialog.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // On API 19 and above the data is passed on as is, even when null; below that it
                // is handled only when present.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    selectImgDialog.handleImageOnKitKat(data);
                } else {
                    if (data != null) {
                        selectImgDialog.handleImageBeforeKitKat(data);
                    }
                }
                break;
            case 3:
                // Code 3 only calls the dialog's cropPhoto; no image data is read in this branch.
                selectImgDialog.cropPhoto();
                break;
            case 4:
                // Decoding and saving run on a new thread to keep file work off the main thread;
                // the upload is posted back to the UI thread because uploadHead shows a dialog and
                // updates views.
                new Thread() {
                    public void run() {
                        try {
                            InputStream in = mActivity.getContentResolver()
                                    .openInputStream(selectImgDialog.getUri());
                            Bitmap bitmap;
                            // The inner finally closes the stream whether or not decoding
                            // succeeds; any exception, such as a missing file, falls to the outer
                            // catch, which only logs, so no upload happens.
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) {
                                    in.close();
                                }
                            }
                            LogUtils.log("=============================" + selectImgDialog.imagePath);
                            // The bitmap is written to tempPath, and that file, not the Uri, is
                            // what gets uploaded.
                            ImageUtils.saveBitmap(bitmap, selectImgDialog.tempPath);
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {

                                    uploadHead(selectImgDialog.tempPath);
                                }
                            });

                        } catch (Exception e) {
                            LogUtils.log("=============error================" + e.toString());
                        }
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    public void uploadHead(String path) {
        File file = new File(path);
        showLoadingDialog();
        StudentSession.getInstance(mActivity).uploadHeadPic(file, new UploadCallback() {
            @Override
            public void onReqSuccess() {
                ToastUtils.showWideToast(mActivity, "头像上传成功");
                closeLoadingDialog();
                // With no student in the session, the avatar view is left unchanged after the
                // success toast.
                if (StudentSession.getInstance(mActivity).getStudent() == null) {
                    return;
                }
                // The preview reloads from the dialog's local Uri, not from a server URL, and only
                // when the callback arrives on the main thread; on any other thread the view keeps
                // its old image.
                if (Util.isOnMainThread()) {
                    Glide.with((Activity) mActivity)
                            .load(selectImgDialog.getUri().toString())
                            .apply(new RequestOptions()
                                    .placeholder(StudentSession.getInstance(mActivity).getDefaultAvatar())
                                    .error(StudentSession.getInstance(mActivity).getDefaultAvatar())
                                    .dontAnimate())
                            .into(headImage);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "头像上传失败");
                closeLoadingDialog();
            }

            @Override
            public void onProgress(long currentBytesCount, long totalBytesCount, boolean done) {
            }
        });
    }

    /**
     * 保存姓名
     */
    private void saveInfo() {
        if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            // Emoji are rejected before the loading dialog is shown, so this early return needs no
            // dialog close.
            boolean isContainEmoji = ValidateUtils.containsEmoji(nameEdit.getText().toString());
            if (isContainEmoji) {
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "姓名中不能包含表情");
                return;
            }
            showLoadingDialog();
            UpdateNameRequest request = new UpdateNameRequest();
            // Emoji are checked on the untrimmed text, but the trimmed text is sent; a name made
            // only of spaces becomes empty and is replaced by the fixed default name.
            request.name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(request.name)) {
                request.name = "跨考学生";
            }
            StudentSession.getInstance(mActivity).updateName(request, new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "保存成功");
                    // The screen closes only after a successful save; on failure it stays open
                    // with the typed name so the user can try again.
                    finish();
                }

                @Override
                public void onReqFailed(int errorCode, String errorMsg) {
                    closeLoadingDialog();
                    ToastUtils.showWideToast(KKStudentApp.getAppContext(), "保存姓名失败");
                }
            });
        } else {
            // Without a network nothing is checked or sent; only the no-network string resource is
            // shown.
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
        }
    }
}
