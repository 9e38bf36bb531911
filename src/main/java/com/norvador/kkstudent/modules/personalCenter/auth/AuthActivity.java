/*
 * Collects a name, an ID number and front and back ID-card photos, and uploads them for identity
 * verification. init loads stored auth info and uses its "flag" value to pick one of four states;
 * states 1 to 3 fill in and lock the form. Tapping a photo button records the side in
 * selectedImageIndex, requests permissions and opens the camera or gallery. Each result passes
 * through onActivityResult into startCrop and comes back as a cropped file stored in photoFiles.
 * submitAuth checks the inputs and photo sizes before uploading, and a successful upload moves the
 * state to "1". The fields imageUri, cropFile, fromCamera and selectedImageIndex carry data
 * between these asynchronous steps.
 */
package com.norvador.kkstudent.modules.personalCenter.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.CommonDialog;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.cache.UploadCallback;
import com.peldenix.lib.utils.ImageUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.peldenix.lib.utils.TempFileHelper;
import com.peldenix.lib.utils.ValidateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 身份认证界面
 */
public class AuthActivity extends BaseActivity {

    //相册
    private static final int REQUEST_PICK = 1;
    //照相
    private static final int REQUEST_CAMERA = 2;
    //裁剪
    private static final int REQUEST_CROP = 3;

    //权限列表
    static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    //Toolbar
    private Toolbar toolbar;
    //姓名
    private EditText nameEdit;
    //身份证号码
    private EditText idCardEdit;
    //身份证正面
    private ImageButton frontImageButton;
    //身份证反面
    private ImageButton backImageButton;
    //提示
    private TextView tipsText;
    //失败原因
    private TextView reasonText;
    //提交按钮
    private Button submitButton;
    //当前图片路径
    private String imagePath;
    //图片uri
    private Uri imageUri;
    //正反面标示
    private int selectedImageIndex;
    //身份证正面照片路径
    private String frontPhotoPath;
    //身份证反面照片路径
    private String backPhotoPath;
    //裁剪输出文件
    private File cropFile;

    //图片是否来自拍照
    private boolean fromCamera;

    /**
     * Keys are selectedImageIndex values: 1 is the front photo and 2 is the back. submitAuth
     * requires both entries, and clearInputs removes them.
     */
    private Map<Integer, File> photoFiles = new HashMap<>();


    /**
     * Holds the state string "0" to "3" taken from the "flag" value. init reads it to set up the
     * form, and the submit button's handler branches on it.
     */
    private String authStatus;
    private Map<String, String> userInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_auth;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameEdit = (EditText) findViewById(R.id.auth_name_et);
        idCardEdit = (EditText) findViewById(R.id.auth_idcard_et);
        frontImageButton = (ImageButton) findViewById(R.id.auth_add_1_ib);
        backImageButton = (ImageButton) findViewById(R.id.auth_add_2_ib);
        tipsText = (TextView) findViewById(R.id.auth_tips_tv);
        reasonText = (TextView) findViewById(R.id.auth_reason_tv);
        submitButton = (Button) findViewById(R.id.auth_ok);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // Camera photos are always re-saved to these fixed cache paths, one per side, so a new
        // shot of the same side overwrites the previous one.
        frontPhotoPath = new File(getCacheDir(), "tempPhoto1.jpg").getAbsolutePath();
        backPhotoPath = new File(getCacheDir(), "tempPhoto2.jpg").getAbsolutePath();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tipsText.setText(Html.fromHtml("声明：您所提交的身份信息<font color=\"#fe455f\">仅用于提现扣税审核</font>，星途学堂将全力保护您的<font color=\"#fe455f\">信息及隐私安全</font>"));
        StudentSession.getInstance(getBaseContext()).loadAuthInfo(new RequestCallback() {
            @Override public void onReqSuccess() {
                userInfo = StudentSession.getInstance(getBaseContext()).getAuthInfo();
                // A missing or empty "flag" is treated as "0", meaning nothing has been submitted,
                // so a user with no record gets a blank, editable form.
                authStatus = userInfo.get("flag");
                if (authStatus == null || TextUtils.isEmpty(authStatus)) {
                    authStatus = "0";
                }
                // A flag outside "0" to "3" matches no case, which leaves the form editable and
                // the button text unchanged.
                switch (authStatus) {
                    case "0": //未提交
                        submitButton.setText("提交");
                        break;
                    case "1": //待审核
                        // For pending state "1" the form is locked but the button still offers
                        // resubmission, guarded by a confirmation dialog.
                        fillUserInfo();
                        submitButton.setText("重新提交");
                        break;
                    case "2": //未通过
                        reasonText.setVisibility(View.VISIBLE);
                        fillUserInfo();
                        submitButton.setText("重新提交");
                        break;
                    case "3": //已通过
                        fillUserInfo();
                        submitButton.setVisibility(View.GONE);
                        break;
                }
            }

            // If loading fails, authStatus stays null, so the submit handler's empty check makes
            // taps do nothing.
            @Override public void onReqFailed(int i, String s) {
                ToastUtils.showWideToast(getBaseContext(), s);
            }
        });
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        frontImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageIndex = 1;
                showImageSourceDialog();
            }
        });
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageIndex = 2;
                showImageSourceDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch either uploads or just resets the form to state "0". After a reset,
                // a second tap is needed to actually submit.
                if (!TextUtils.isEmpty(authStatus)) {
                    switch (authStatus) {
                        case "0":
                            submitAuth();
                            break;
                        case "1":
                            // Confirming only clears and unlocks the form and switches the state
                            // to "0". Cancelling leaves everything as it was.
                            CommonDialog dialog = new CommonDialog(mActivity);
                            dialog.setShowClose(true);
                            dialog.setTitle("重新提交身份信息");
                            dialog.setContent("你的身份信息马上就要被审核了，确定要重新提交么？");
                            dialog.setOnCancelListener("取消", new CommonDialog.OnCancelListener() {
                                @Override public void onClick(CommonDialog dialog) {

                                }
                            });
                            dialog.setOnConfirmListener("确定", new CommonDialog.OnConfirmListener() {
                                @Override public void onClick(CommonDialog dialog) {
                                    clearInputs();
                                    authStatus = "0";
                                    submitButton.setText("提交");
                                }
                            });

                            // Skips showing the dialog when the activity is already finishing.
                            if (!isFinishing())
                                dialog.show();
                            break;
                        case "2":
                            // For the rejected state "2" the form resets at once, with no
                            // confirmation.
                            clearInputs();
                            authStatus = "0";
                            submitButton.setText("提交");
                            break;
                    }
                }
            }
        });
        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AuditFailureCauseActivity.class);
                intent.putExtra("type", 1);
                // Sends type 1 so AuditFailureCauseActivity hides its own button and shows the
                // stored "reason" text.
                intent.putExtra("content", userInfo.get("reason"));
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the front image from "url" and the back image from "url1", showing icon_add while
     * loading and on error. It then locks all inputs, so viewing an existing record cannot edit
     * it.
     */
    private void fillUserInfo() {
        nameEdit.setText(userInfo.get("name"));
        idCardEdit.setText(userInfo.get("cardId"));
        Glide.with((Activity) mActivity).load(userInfo.get("url"))
                .apply(new RequestOptions().placeholder(R.drawable.icon_add).error(R.drawable.icon_add).dontAnimate())
                .into(frontImageButton);

        Glide.with((Activity) mActivity).load(userInfo.get("url1")).
                apply(new RequestOptions().placeholder(R.drawable.icon_add).error(R.drawable.icon_add).dontAnimate())
                .into(backImageButton);
        setInputsEnabled(false);
    }

    private void clearInputs() {
        nameEdit.setText("");
        idCardEdit.setText("");
        // Emptying photoFiles makes the two-photo check in submitAuth fail until both sides are
        // chosen again.
        photoFiles.remove(1);
        photoFiles.remove(2);
        frontImageButton.setImageResource(R.drawable.icon_add);
        backImageButton.setImageResource(R.drawable.icon_add);
        setInputsEnabled(true);
    }

    private void submitAuth() {

        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();

        // Checks run in a fixed order: empty fields, ID format, both photos present, then each
        // photo's size. The first failure shows a toast and stops before anything is uploaded.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showWideToast(getBaseContext(), "姓名和身份证号码不能为空");
            return;
        }

        if (!ValidateUtils.isIdCard(idCard)) {
            ToastUtils.showWideToast(getBaseContext(), "身份证号码不合法");
            return;
        }

        // Only keys 1 and 2 are ever stored, so a size of 2 means both sides are present and the
        // get calls below are non-null.
        if (photoFiles.size() != 2) {
            ToastUtils.showWideToast(getBaseContext(), "身份证照片不齐全");
            return;
        }

        // The limit is 1024 * 1024 * 5 = 5,242,880 bytes. A 5,242,881-byte front photo is
        // rejected, while one of exactly 5,242,880 bytes passes.
        if (1024 * 1024 * 5 < photoFiles.get(1).length()) {
            ToastUtils.showWideToast(getBaseContext(), "身份证正面照片大于5M");
            return;
        }

        if (1024 * 1024 * 5 < photoFiles.get(2).length()) {
            ToastUtils.showWideToast(getBaseContext(), "身份证反面照片大于5M");
            return;
        }

        // The loading dialog is closed in both the success and the failure callback.
        setLoadingDialogText("正在上传...");
        showLoadingDialog();

        StudentSession.getInstance(getBaseContext())
                .uploadVerification(photoFiles.get(1), photoFiles.get(2), name, idCard, new UploadCallback() {
                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(getBaseContext(), "提交成功");
                        onSubmitSuccess();
                    }

                    @Override
                    public void onProgress(long l, long l1, boolean b) {
                    }

                    @Override
                    public void onReqFailed(int i, String s) {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), s);
                    }
                });

    }


    private void onSubmitSuccess() {
        // Marks the cached student as pending ("1") locally instead of reloading auth info from
        // the server.
        StudentSession.getInstance(getBaseContext()).getStudent().setAuthFlag("1");
        // Removes the cache copies written for camera shots. Gallery crops live at their cropFile
        // paths and are not touched here.
        new File(frontPhotoPath).delete();
        new File(backPhotoPath).delete();
        // After a successful upload the screen matches state "1": inputs are locked and the button
        // offers resubmission.
        setInputsEnabled(false);
        authStatus = "1";
        submitButton.setText("重新提交");
    }

    private void setInputsEnabled(boolean enable) {
        nameEdit.setEnabled(enable);
        idCardEdit.setEnabled(enable);
        frontImageButton.setEnabled(enable);
        backImageButton.setEnabled(enable);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera wrote its photo into imageUri, and startCrop crops from that same
                // Uri.
                if (resultCode == RESULT_OK) {
                    startCrop();
                }
                break;
            case REQUEST_CROP:
                // A cancelled crop leaves photoFiles and the button images as they were.
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // fromCamera was set when the source was chosen in showImageSourceDialog.
                    if (fromCamera) {
                        showLoadingDialog();
                        // Camera crops are decoded and re-saved to the side's fixed cache path. If
                        // that file is over 5,242,880 bytes, it is saved again from the same
                        // bitmap through ImageUtils.compressImage.
                        Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                        File file;
                        if (selectedImageIndex == 1) {

                            ImageUtils.saveBitmap(bitmap, frontPhotoPath);
                            if (new File(frontPhotoPath).length() > 1024 * 1024 * 5) {
                                ImageUtils.saveBitmap(ImageUtils.compressImage(bitmap, 100), frontPhotoPath);
                            }
                            file = new File(frontPhotoPath);
                            photoFiles.put(selectedImageIndex, file);
                            Glide.with((Activity) mActivity).load(frontPhotoPath).into(frontImageButton);
                        } else {
                            ImageUtils.saveBitmap(bitmap, backPhotoPath);
                            if (new File(backPhotoPath).length() > 1024 * 1024 * 5) {
                                ImageUtils.saveBitmap(ImageUtils.compressImage(bitmap, 100), backPhotoPath);
                            }
                            file = new File(backPhotoPath);
                            photoFiles.put(selectedImageIndex, file);
                            Glide.with((Activity) mActivity).load(backPhotoPath).into(backImageButton);
                        }
                        closeLoadingDialog();
                    } else {


                        // Gallery crops are stored as-is at the cropFile path with no re-save, so
                        // submitAuth's size check alone limits them.
                        imagePath = cropFile.getAbsolutePath();
                        if (selectedImageIndex == 1) {
                            Glide.with(getBaseContext()).load(imagePath).into(frontImageButton);
                        } else {
                            Glide.with(getBaseContext()).load(imagePath).into(backImageButton);
                        }
                        photoFiles.put(selectedImageIndex, new File(imagePath));
                        closeLoadingDialog();
                    }
                } catch (Exception e) {
                    // Any exception during decoding or saving closes the loading dialog and prints
                    // the stack trace.
                    closeLoadingDialog();
                    e.printStackTrace();
                }
                break;
            case REQUEST_PICK:
                // From KitKat on, a picked image may come back as a document Uri, which
                // handleDocumentPick resolves. Older versions receive a plain content Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    handleDocumentPick(data);
                } else {
                    if (data != null) {
                        handleLegacyPickResult(data);
                    }
                }
                break;
        }
    }

    private void startCrop() {
        // Each crop writes to a newly created file, whose Uri is passed as the crop output.
        cropFile = new TempFileHelper().createCropFile();
        Uri outputUri = Uri.fromFile(cropFile);

        // Asks the crop activity for a 1:1 crop written as JPEG to outputUri instead of returning
        // the bitmap in the result, with face detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, imageUri can be a FileProvider content Uri, so the crop app is
            // granted read access to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, REQUEST_CROP);
    }

    private void handleLegacyPickResult(Intent data) {
        imageUri = data.getData();
        // imagePath is resolved here, but startCrop reads imageUri directly.
        imagePath = queryImagePath(imageUri, null);
        startCrop();
    }

    @TargetApi(19)
    private void handleDocumentPick(Intent data) {
        // A cancelled pick delivers null data, so no crop is started.
        if (data == null)
            return;
        imagePath = null;
        imageUri = data.getData();

        if (DocumentsContract.isDocumentUri(getBaseContext(), imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Media document ids have the form "type:id". For example, "image:42" gives the
                // selection "_id=42", which is then queried in the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;

                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // Download document ids are numeric and are appended to the public downloads Uri.
                // Long.valueOf throws NumberFormatException for a non-numeric id.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = queryImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = queryImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        }
        // The crop starts even when imagePath stays null, because it works from imageUri rather
        // than the resolved path.
        startCrop();
    }

    /**
     * Returns the MediaStore DATA column of the first matching row. It returns null when the query
     * returns no cursor or no rows, and the cursor is closed either way.
     */
    private String queryImagePath(Uri uri, String selection) {
        String imagePath = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }

        return imagePath;
    }

    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        // Item 0 opens the camera and item 1 opens the gallery. Both ask for the same three
        // permissions first.
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                switch (which) {
                    case 0: {

                        PermissionUtils.requestPermissions(mActivity, new PermissionUtils.PermissionCallback() {
                            @Override public void onGranted(boolean allGranted) {
                                if (allGranted) {
                                    // Launches only when every requested permission was granted. A
                                    // partial grant does nothing.
                                    launchCamera();
                                }
                            }
                        }, PERMISSIONS);
                        // fromCamera is set as soon as the choice is made, whether or not the
                        // permissions end up granted. It is read later, when the crop result
                        // arrives.
                        fromCamera = true;
                    }
                    break;
                    case 1: {
                        PermissionUtils.requestPermissions(mActivity, new PermissionUtils.PermissionCallback() {
                            @Override public void onGranted(boolean allGranted) {
                                if (allGranted) {
                                    launchGallery();
                                }
                            }
                        }, PERMISSIONS);

                        fromCamera = false;
                    }
                    break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void launchCamera() {
        // The photo file is exposed through the app's FileProvider on Android N and later, and as
        // a file Uri before that. The camera writes to imageUri, which startCrop later reads.
        File file = new TempFileHelper().createPhotoFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getBaseContext(), "com.norvador.kkstudent.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void launchGallery() {
        // Picks from the external images collection. The result arrives with REQUEST_PICK and is
        // resolved by version in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

}
