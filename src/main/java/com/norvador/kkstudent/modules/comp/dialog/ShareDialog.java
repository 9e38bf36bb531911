/*
 * Bottom sheet that shares one web link to social platforms through the UMeng share SDK, saves a
 * QR code of the link to external storage, or copies the link to the clipboard. Callers must call
 * withMedia and setCallBack before the user picks a platform; withMedia also stores the URL that
 * the QR and copy actions use. The host activity is held only through a weak reference, and each
 * action re-reads it and gives up when it is gone. Storage permission is requested before sharing
 * to QQ and before saving the QR image, which is built and written off the main thread.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.personalCenter.earnings.ShareEarningsActivity;
import com.norvador.kkstudent.utils.QRCodeUtils;
import com.peldenix.lib.util.SpanUtils;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.utils.ImageUtils;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.PermissionUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class ShareDialog extends Dialog {

    private TextView dialog_share_qq_tv;
    private TextView dialog_share_qzone_tv;
    private TextView dialog_share_wechat_tv;
    private TextView dialog_share_quan_tv;
    private TextView dialog_share_weibo_tv;
    private TextView dialog_share_cancel_tv;

    private TextView dialog_share_rules_tv;

    private TextView dialog_share_card_tv;
    private TextView dialog_share_QRCode_tv;
    private TextView dialog_share_link_tv;

    private UMShareListener listener;
    private UMWeb web;
    private String linkUrl;

    /**
     * Weak reference, so an open dialog does not keep a finished activity alive. Sharing and
     * permission requests need a live activity, not just the dialog context.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * The last generated QR bitmap. It is recycled before the next one is built, so repeated taps
     * keep at most one bitmap alive.
     */
    private Bitmap qrImage;

    public ShareDialog(@NonNull Activity activity) {
        super(activity, R.style.ShareDialog);
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        initView();
        init();
        initEvent();
        setBottomLayout();
    }

    /**
     * 设置底部显示
     */
    private void setBottomLayout() {
        // Removing the decor padding lets the full-width attributes span the screen, and gravity
        // anchors the sheet to the bottom.
        Window win = this.getWindow();
        if (win != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM);
        }
    }

    private void initView() {
        dialog_share_qq_tv = (TextView) findViewById(R.id.dialog_share_qq_tv);
        dialog_share_qzone_tv = (TextView) findViewById(R.id.dialog_share_qzone_tv);
        dialog_share_wechat_tv = (TextView) findViewById(R.id.dialog_share_wechat_tv);
        dialog_share_quan_tv = (TextView) findViewById(R.id.dialog_share_quan_tv);
        dialog_share_weibo_tv = (TextView) findViewById(R.id.dialog_share_weibo_tv);
        dialog_share_cancel_tv = (TextView) findViewById(R.id.dialog_share_cancel_tv);
        dialog_share_card_tv = (TextView) findViewById(R.id.dialog_share_card_tv);
        dialog_share_QRCode_tv = (TextView) findViewById(R.id.dialog_share_QRCode_tv);
        dialog_share_link_tv = (TextView) findViewById(R.id.dialog_share_link_tv);
        dialog_share_rules_tv = (TextView) findViewById(R.id.dialog_share_rules_tv);
    }

    private void init() {
        dialog_share_rules_tv.setText(new SpanUtils()
                .append("查看分享有奖规则").setUnderline()
                .create());
    }

    private void initEvent(){
        dialog_share_rules_tv.setOnClickListener(view -> {
            // Opens the rules screen from the dialog's context and then closes the dialog.
            getContext().startActivity(new Intent(getContext(), ShareEarningsActivity.class));
            dismiss();
        });

        dialog_share_cancel_tv.setOnClickListener(view -> dismiss());

        dialog_share_qq_tv.setOnClickListener(v -> {
            Activity activity = activityWeakReference.get();
            if (null == activity) {
                dismiss();
                return;
            }
            // The permission result arrives later, while the dismiss below runs right away, so the
            // share starts after the dialog has closed. A denial only shows a toast.
            PermissionUtils.requestPermissions(activity, isGranted -> {
                if (!isGranted) {
                    ToastUtils.showWideToast(getContext(), "没有获取到权限，分享失败");
                } else {
                    share(SHARE_MEDIA.QQ);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            dismiss();
        });

        dialog_share_qzone_tv.setOnClickListener(v -> {
            // The other platforms share without asking for storage permission.
            share(SHARE_MEDIA.QZONE);
            dismiss();
        });

        dialog_share_wechat_tv.setOnClickListener(v -> {
            share(SHARE_MEDIA.WEIXIN);
            dismiss();
        });

        dialog_share_quan_tv.setOnClickListener(v -> {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
            dismiss();
        });

        dialog_share_weibo_tv.setOnClickListener(v -> {
            share(SHARE_MEDIA.SINA);
            dismiss();
        });

        // The card option only closes the dialog.
        dialog_share_card_tv.setOnClickListener(v -> dismiss());

        dialog_share_QRCode_tv.setOnClickListener(v -> {
            // Copies the URL into a local, so the permission callback uses the value current at
            // tap time even if withMedia runs again.
            final String lUrl = linkUrl;
            if (TextUtils.isEmpty(lUrl)) {
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "分享链接有误");
                dismiss();
                return;
            }

            Activity activity = activityWeakReference.get();
            if (null == activity) {
                dismiss();
                return;
            }
            PermissionUtils.requestPermissions(activity, isGranted -> {
                if (isGranted) {
                    // Subscribing starts the work. The message is shown on the main thread with
                    // the activity read again from the weak reference at that moment.
                    saveQrImage(lUrl).subscribe(s -> {
                        Activity lActivity = activityWeakReference.get();
                        ToastUtils.showWideToast(lActivity, s);
                    });
                    // The dialog closes as soon as saving starts; on denial it stays open.
                    dismiss();

                } else {
                    ToastUtils.showWideToast(getContext(), "没有获取到权限，分享失败");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });

        dialog_share_link_tv.setOnClickListener(v -> {
            final String lUrl = linkUrl;
            // Unlike the QR action, an empty link here leaves the dialog open.
            if (TextUtils.isEmpty(lUrl)) {
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), "分享链接有误");
                return;
            }

            // Copying is skipped when no clipboard service is returned; the toast follows in both
            // cases.
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != cm) {
                cm.setText(lUrl);
            }
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), "链接已复制");
            dismiss();
        });
    }


    /**
     * Returns this so the call can be chained with withMedia before show().
     */
    public ShareDialog setCallBack(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * web must be non-null, since its URL is read here; that URL feeds the QR and copy actions.
     */
    public ShareDialog withMedia(UMWeb web) {
        this.web = web;
        this.linkUrl = web.toUrl();
        LogUtils.debug("分享的连接:" + linkUrl);
        return this;

    }

    /**
     * Returns silently when the activity is gone. It shares only when both the media and the
     * callback are set, and otherwise shows a configuration toast.
     */
    private void share(SHARE_MEDIA platform) {

        Activity activity = activityWeakReference.get();
        if (null == activity) {
            return;
        }

        if (null != web && null != listener) {
            new ShareAction(activity)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(listener)
                    .share();
        } else {
            ToastUtils.showWideToast(getContext(), "分享参数配置不正确");
        }
    }

    private Observable<String> saveQrImage(final String url) {
        // Cold Observable: nothing runs until it is subscribed. The work then runs on the IO
        // scheduler, and the single message is delivered on the main thread.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Frees the previous bitmap first, so its memory is released before a new 600x600
                // image is allocated.
                if (null != qrImage && !qrImage.isRecycled()) {
                    qrImage.recycle();
                    qrImage = null;
                }

                try {
                    qrImage = QRCodeUtils.createQrBitmap(url, 600, 600);
                } catch (WriterException e) {
                    e.printStackTrace();
                    // Each path emits exactly one message followed by onComplete, so the
                    // subscriber always gets exactly one toast text.
                    emitter.onNext("保存失败");
                    emitter.onComplete();
                    return;
                }

                String msg;
                if (ImageUtils.isSdCardAvailable()) {
                    // Fixed file name, so each save overwrites the previous QR image.
                    String imageFile = Environment.getExternalStorageDirectory() + "/KKStudent/QRImage/bb.jpg";
                    ImageUtils.saveBitmap(qrImage, imageFile);
                    msg = "保存成功";
                } else {
                    msg = "没有安装SD卡";
                }
                emitter.onNext(msg);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
