package com.norvador.kkstudent.modules.course.poly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.norvador.kkstudent.modules.course.poly.utils.PolyvScreenUtils;

import java.util.Locale;

/**
 * 播放器控制栏: 播放/暂停, 进度条, 时间, 全屏切换; 显示3秒后自动隐藏.
 * initConfig 传入放播放器的布局, 控制栏在其中找到 PolyvVideoView, 横竖屏切换时调整该布局的高度.
 */
public class PolyvPlayerMediaController extends FrameLayout {

    private static final int HIDE_DELAY = 3000;
    private final TextView playButton, timeText, screenButton;
    private final SeekBar seekBar;
    private final Runnable hideTask = this::hide;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (enabled) postDelayed(this, 1000);
        }
    };
    private ViewGroup videoLayout;
    private PolyvVideoView videoView;
    private boolean enabled = true;

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playButton = button(context, "▶");
        timeText = button(context, "00:00/00:00");
        screenButton = button(context, "⛶");
        seekBar = new SeekBar(context);
        bar.addView(playButton);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(timeText);
        bar.addView(screenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(v -> {
            if (videoView == null) return;
            if (videoView.isPlaying()) videoView.pause();
            else videoView.start();
            show();
        });
        screenButton.setOnClickListener(v -> {
            if (PolyvScreenUtils.isLandscape((Activity) getContext())) changeToPortrait();
            else changeToLandscape();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null) videoView.seekTo(seekBar.getProgress());
                show();
            }
        });
        setVisibility(GONE);
    }

    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void initConfig(ViewGroup videoLayout) {
        this.videoLayout = videoLayout;
        videoView = findVideoView(videoLayout);
    }

    private static PolyvVideoView findVideoView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PolyvVideoView) return (PolyvVideoView) child;
            if (child instanceof ViewGroup) {
                PolyvVideoView found = findVideoView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** 视频准备完成 */
    public void preparedView() {
        enabled = true;
        removeCallbacks(progressTask);
        post(progressTask);
    }

    private void updateProgress() {
        if (videoView == null) return;
        int position = videoView.getCurrentPosition(), duration = videoView.getDuration();
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(position);
        timeText.setText(format(position) + "/" + format(duration));
        playButton.setText(videoView.isPlaying() ? "❚❚" : "▶");
    }

    private static String format(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    public void show() {
        if (!enabled) return;
        updateProgress();
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY);
    }

    public void hide() {
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void changeToLandscape() {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVideoLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void changeToPortrait() {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVideoLayoutHeight(PolyvScreenUtils.generateHeight16_9(activity));
    }

    private void setVideoLayoutHeight(int height) {
        if (videoLayout == null || videoLayout.getLayoutParams() == null) return;
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.height = height;
        videoLayout.setLayoutParams(params);
    }

    /** Activity onResume */
    public void resume() {
        enabled = true;
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /** Activity onPause */
    public void pause() {
        removeCallbacks(progressTask);
    }

    /** Activity onDestroy: 停止更新并隐藏 */
    public void disable() {
        enabled = false;
        removeCallbacks(progressTask);
        hide();
    }
}
