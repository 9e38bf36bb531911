/*
 * Shows a share-rewards screen with a background image, a share button that opens
 * ShareEarningsDialog, and two tappable texts (the rules link and the money text). Each tappable
 * text opens an H5Activity2 web page with the student's cookie. Both texts need a login: when the
 * user is logged out, LoginActivity is started for result with that text's own request code.
 * onActivityResult then reopens the matching page once login returns RESULT_OK. The request code
 * therefore serves both as the activity-result key and as the selector telling openH5Page which
 * URL and title to use.
 */
package com.norvador.kkstudent.modules.personalCenter.earnings;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareEarningsDialog;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.web.H5Activity2;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.util.SpanUtils;

/**
 * @Description 分享收益
 */
public class ShareEarningsActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView bgImage, shareButton;
    private TextView moneyText, ruleText;
    /**
     * The two codes must stay distinct, because openH5Page and onActivityResult tell the pages
     * apart only by them.
     */
    private final int requestCodeRule = 1001;//规则请求码
    private final int requestCodeEarnings = 1002;//收益请求码

    @Override
    protected int getContentLayout() {
        return R.layout.activity_share_earnings;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bgImage = (ImageView) findViewById(R.id.share_earnings_bg_iv);
        moneyText = (TextView) findViewById(R.id.share_earnings_money_iv);
        shareButton = (ImageView) findViewById(R.id.share_earnings_bt_iv);
        ruleText = (TextView) findViewById(R.id.share_earnings_rule_tv);
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);//必须在findViewById()之后
        GlideHelper.requestsFor(this).load(R.drawable.bg_share_earnings).into(bgImage);

        // The rules label is built as an underlined span so it reads as a link.
        SpannableStringBuilder builder = SpanUtils.from(this, "分享有奖活动细则").setUnderline().build();
        ruleText.setText(builder);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed()); //点击返回键
        shareButton.setOnClickListener(v -> showShareDialog());
        ruleText.setOnClickListener(v -> {
            // Login state is read at click time, so a login finished after the screen opened is
            // picked up on the next tap.
            if (StudentSession.getInstance(this).isLoggedIn()) {
                openH5Page(requestCodeRule);
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), requestCodeRule);
            }
        });
        moneyText.setOnClickListener(v -> {
            if (StudentSession.getInstance(this).isLoggedIn()) {
                openH5Page(requestCodeEarnings);
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), requestCodeEarnings);
            }
        });
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        ShareEarningsDialog dialog = new ShareEarningsDialog(this);
        dialog.show();
    }

    /**
     * 打开h5页面
     */
    private void openH5Page(int requestCode) {
        // Any request code other than the two constants opens nothing.
        if (requestCode == requestCodeRule) {
            H5Activity2.launch(this, StudentRepository.getInstance(this).getRewardUrl(), "活动细则", StudentSession.getInstance(this).getStudentCookie());
        } else if (requestCode == requestCodeEarnings) {
            H5Activity2.launch(this, StudentRepository.getInstance(this).getWechatShareUrl(), "分享收益", StudentSession.getInstance(this).getStudentCookie());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the screen unchanged; only RESULT_OK for one of the
        // two codes continues to the page the user first tapped.
        if (requestCode == requestCodeRule && resultCode == RESULT_OK) openH5Page(requestCodeRule);
        else if (requestCode == requestCodeEarnings && resultCode == RESULT_OK)
            openH5Page(requestCodeEarnings);
    }


}
