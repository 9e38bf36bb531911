/*
 * Shows the progress of an invite-friends promotion for one item, passed in as the "obj" extra:
 * either study material (DataDetailBean) or a recorded course (RecordedDetailsInfo). init reads
 * the remaining invite count and discount amount from that object and builds the status text. When
 * the count is zero, showSuccessState switches the screen to its completed layout. The invite
 * button then opens the matching payment screen, or, while invites remain, fetches a share
 * configuration, shows a share dialog and reports successful shares through AppInfoManager.
 * onActivityResult forwards results to UMShareAPI, which serves the share flow.
 */
package com.norvador.kkstudent.modules.course;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.model.RecordedDetailsInfo;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.ShareConfigRequest;
import com.peldenix.lib.utils.DensityUtils;
import com.peldenix.lib.util.SpanUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.Locale;

/**
 * Describe：助力免费
 */

public class Help4FreeDetailsActivity extends BaseActivity {

    /**
     * Tag which of the two accepted payload types init found; every later choice between material
     * and course wording or requests reads contentType.
     */
    private static final int TYPE_RECORDED = 1001;
    private static final int TYPE_DATA = 1002;

    private ImageButton backButton;
    private TextView numberText;
    private ImageView tipsIcon;
    private TextView tipsText;
    private TextView inviteText;

    /**
     * contentType, remainingNum and discountAmount are set once in init and then read by the click
     * handler and both text builders. After init accepts the extra, only the matching one of
     * dataDetail and recordedDetails is assigned.
     */
    private int contentType;
    /**
     * Invites still needed; zero selects the success state and turns the invite button into a
     * claim or purchase action.
     */
    private int remainingNum;
    /**
     * Price after the promotion; zero switches both text builders and the button label to their
     * free-of-charge wording.
     */
    private float discountAmount;
    private DataDetailBean dataDetail;
    private RecordedDetailsInfo recordedDetails;

    /**
     * Filled by requestShareConfig from AppInfoManager after a successful load; while it is null,
     * reportShareResult does nothing and showShareDialog shows a tip instead.
     */
    private ShareConfigInfo shareConfig;

    /**
     * obj should be a DataDetailBean or a RecordedDetailsInfo; any other type makes init return
     * before setting the content type or any text.
     */
    public static void start(Context context, Serializable obj){
        Intent intent = new Intent(context, Help4FreeDetailsActivity.class);
        intent.putExtra("obj", obj);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_help_4_free_details;
    }

    @Override
    protected void findViewById() {
        backButton = findViewById(R.id.help_4_free_d_back_ib);
        numberText = findViewById(R.id.help_4_free_d_number_tv);
        tipsIcon = findViewById(R.id.help_4_free_d_tips_iv);
        tipsText = findViewById(R.id.help_4_free_d_tips_tv);
        inviteText = findViewById(R.id.help_4_free_d_invite_tv);
    }

    @Override
    protected void init() {
        setStatusBarColor(0x00000000, false);

        Serializable serializable =  getIntent().getSerializableExtra("obj");
        if(serializable instanceof DataDetailBean){
            contentType = TYPE_DATA;
            dataDetail = (DataDetailBean) serializable;
            remainingNum = dataDetail.getRemainingNum();
            discountAmount = dataDetail.getDiscountAmount().floatValue();
        }else if(serializable instanceof RecordedDetailsInfo){
            contentType = TYPE_RECORDED;
            recordedDetails = (RecordedDetailsInfo) serializable;
            remainingNum = recordedDetails.getRemainingNum();
            discountAmount = recordedDetails.getDiscountAmount().floatValue();
        }else{
            // Unrecognised payload: contentType and remainingNum both stay 0, so the inflated text
            // is kept, and a tap on the invite button matches neither checkout branch.
            return;
        }

        // Example for material with remainingNum 2 and discountAmount 1.5: the text becomes 还需要邀请
        // + 2位好友 + 助力，即可1.50元购买资料. With discountAmount 0, the tail becomes 助力，即可免费获得资料.
        if(remainingNum == 0){
            showSuccessState();
        }else{
            //还需要邀请1位好友助力，即可1.00元购买资料
            SpanUtils.SpanBuilder builder =  SpanUtils.getBuilder(getBaseContext(),"还需要邀请")
                    .append(remainingNum+"位好友")
                    .setForegroundColor(getResources().getColor(R.color.color_main));
            StringBuilder stringBuilder = new StringBuilder("助力，即可");
            if(discountAmount == 0){
                stringBuilder.append("免费获得");
            }else {
                // %.2f uses the default locale, so the decimal separator follows the device
                // settings.
                stringBuilder.append(String.format(Locale.getDefault(), "%.2f元购买", discountAmount));
            }
            if(contentType == TYPE_DATA){
                stringBuilder.append("资料");
            }else{
                stringBuilder.append("课程");
            }
            builder.append(stringBuilder.toString());
            numberText.setText(builder.create());
        }
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener((v)-> onBackPressed());
        // The same button has two roles, chosen by remainingNum at tap time: checkout when no
        // invites remain, otherwise the share flow.
        inviteText.setOnClickListener((v)->{
            if(remainingNum == 0){
                if(contentType == TYPE_DATA){
                    // Material checkout passes the seller details, the file id and name, the
                    // discounted amount as filePrice, and the promotion's activityId.
                    Intent intent = new Intent(mActivity, DataConfirmPayActivity.class);
                    intent.putExtra("sellerId", dataDetail.getTeacherId());
                    intent.putExtra("sellerPhone", dataDetail.getTeacherPhone());
                    intent.putExtra("sellerName", dataDetail.getTeacherName());

                    intent.putExtra("productId", dataDetail.getFilebankId());
                    intent.putExtra("productName", dataDetail.getFilebankName());
                    intent.putExtra("filePrice", dataDetail.getDiscountAmount());
                    intent.putExtra("activityId", dataDetail.getActivityId());
                    startActivity(intent);
                }else if (contentType == TYPE_RECORDED) {
                    // Recorded courses go through startByCourse with the discount amount and
                    // activity id, plus fixed zero and "2" arguments.
                    ConfirmPaymentActivity.startByCourse(mActivity, recordedDetails.getCourseId(), recordedDetails.getCourseName(),
                            0, recordedDetails.getTeacherName(), 0, 0, recordedDetails.getDiscountAmount(), "2",
                            recordedDetails.getActivityId());
                }
            }else{
                requestShareConfig();
            }
        });
    }

    /**
     * Builds a share request for this promotion page and loads it asynchronously behind a loading
     * dialog. On success the result is stored in shareConfig and the share dialog opens; on
     * failure the server message is shown as a toast.
     */
    private void requestShareConfig(){
        ShareConfigRequest request = new ShareConfigRequest();
        // Material requests also carry the teacher id and course requests do not. pageType differs
        // per content type, and shareType is the same for both.
        if(contentType == TYPE_DATA) {
            request.pageType = 10;
            request.activityId = dataDetail.getActivityId();
            request.teacherId = dataDetail.getTeacherId();
            request.productId = dataDetail.getFilebankId();
        }else if(contentType == TYPE_RECORDED){
            request.pageType = 12;
            request.activityId = recordedDetails.getActivityId();
            request.productId = recordedDetails.getCourseId();
        }
        request.shareType = 2;
        // studentId prefers the logged-in student's id when it is positive and falls back to the
        // session user id when that is positive; if neither is, it is left unassigned.
        if(StudentSession.getInstance(mActivity).getStudent() != null
                && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0){
            request.studentId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        }else if(StudentSession.getInstance(mActivity).getUserId() > 0){
            request.studentId = StudentSession.getInstance(mActivity).getUserId();
        }
        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                // The config is read back from the manager rather than from the callback, so it
                // reflects whatever loadShareInfo stored there.
                shareConfig = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShareDialog();
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                closeLoadingDialog();
                ToastUtils.showWideToast(mActivity, message);
            }
        });
    }

    /**
     * Wraps the configured link, title and content into a UMWeb; without an image URL, the app
     * launcher icon becomes the thumbnail.
     */
    private void showShareDialog(){
        if (shareConfig != null) {
            UMWeb webMedia = new UMWeb(shareConfig.getLinkUrl());
            webMedia.b(shareConfig.getTitle());
            webMedia.a(shareConfig.getContent());
            if (TextUtils.isEmpty(shareConfig.getImageUrl())) {
                webMedia.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
            } else {
                webMedia.setThumb(new UMImage(getApplicationContext(), shareConfig.getImageUrl()));
            }
            // The request is asynchronous, so the activity may already be finishing when this
            // runs; the check avoids showing a dialog on a window that is going away.
            if(this.isFinishing()){
                return;
            }
            new ShareDialog(mActivity)
                    .setCallBack(shareListener)
                    .withMedia(webMedia)
                    .show();
        } else {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    //友盟分享完成监听
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only successful shares are reported to the server; cancel shows a toast, and errors
            // show at most a toast.
            reportShareResult(platform);
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Example: a message "code 失败：原因" splits on spaces into two words; the second,
            // "失败：原因", splits on the full-width colon, and 原因 is shown. A one-word message, or a
            // second word with no full-width colon, shows nothing.
            String message = t.getMessage();
            if (!TextUtils.isEmpty(message)) {
                //取错误信息中第二段冒号后的描述进行提示
                String[] msgs = message.split(" ");
                if(msgs.length > 1) {
                    String[] details = msgs[1].split("\\：");
                    if(details.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), details[1]);
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }
    };

    /**
     * Maps the SDK platform to the numeric code sent alongside the config's optionId; any platform
     * not listed is reported as 0.
     */
    private void reportShareResult(SHARE_MEDIA platform){
        if(shareConfig != null){
            int sharePlat = 0;
            switch (platform){
                case WEIXIN://微信好友
                    sharePlat = 3;
                    break;
                case WEIXIN_CIRCLE://微信朋友圈
                    sharePlat = 1;
                    break;
                case SINA://微博
                    sharePlat = 7;
                    break;
                case QQ://QQ好友
                    sharePlat = 6;
                    break;
                case QZONE:
                    sharePlat = 4;
                    break;
                default:break;
            }
            AppInfoManager.getInstance(mActivity).reportShareResult(shareConfig.optionId, sharePlat);
        }
    }

    /**
     * Switches to the completed state: the button reads 马上领取 when free or 马上购买 otherwise, the tips
     * icon is hidden, and the status text is rewritten, e.g. 好友助力成功，即可1.50元购买课程 for a course at
     * 1.5.
     */
    private void showSuccessState(){
        if(discountAmount == 0){
            inviteText.setText("马上领取");
        }else {
            inviteText.setText("马上购买");
        }
        tipsIcon.setVisibility(View.GONE);

        StringBuilder stringBuilder = new StringBuilder("好友助力成功，");
        if(discountAmount == 0){
            stringBuilder.append("可以免费领取该");
        }else {
            stringBuilder.append(String.format(Locale.getDefault(), "即可%.2f元购买", discountAmount));
        }
        if(contentType == TYPE_DATA){
            stringBuilder.append("资料");
        }else{
            stringBuilder.append("课程");
        }
        numberText.setText(stringBuilder.toString());
        // Re-anchors the tips text to the parent's bottom with a 24dp margin and stacks the invite
        // button above it with a 27dp margin. -1 clears each view's previous bottom constraint,
        // and both params objects are edited in place.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipsText.getLayoutParams();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToTop = -1;
        params.bottomMargin = DensityUtils.dip2px(this, 24);

        params = (ConstraintLayout.LayoutParams) inviteText.getLayoutParams();
        params.bottomToBottom = -1;
        params.bottomToTop = R.id.help_4_free_d_tips_tv;
        params.bottomMargin = DensityUtils.dip2px(this, 27);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can finish flows it started and
        // invoke shareListener.
        UMShareAPI.get(Help4FreeDetailsActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
