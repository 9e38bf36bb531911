package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvADMatterVO;

/**
 * 图片广告/片头层: 显示广告或片头图片, 点击广告打开广告链接.
 */
public class PolyvPlayerAuxiliaryView extends FrameLayout {

    private final ImageView imageView;
    private PolyvVideoView videoView;
    private boolean pauseAdvert;

    public PolyvPlayerAuxiliaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setPolyvVideoView(PolyvVideoView videoView) {
        this.videoView = videoView;
    }

    /** 广告: 视频已开始播放后出现的是暂停广告 */
    public void show(PolyvADMatterVO adMatter) {
        pauseAdvert = videoView != null && videoView.getCurrentPosition() > 0;
        showImage(adMatter.getMatterUrl());
        setOnClickListener(TextUtils.isEmpty(adMatter.getAddrUrl()) ? null : v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(adMatter.getAddrUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /** 片头 */
    public void show(String teaserUrl) {
        pauseAdvert = false;
        showImage(teaserUrl);
        setOnClickListener(null);
    }

    private void showImage(String url) {
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(url)) Glide.with(getContext()).load(url).into(imageView);
    }

    public boolean isPauseAdvert() {
        return pauseAdvert && getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
        imageView.setImageDrawable(null);
    }
}
