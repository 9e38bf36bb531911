package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;

/**
 * 视频中的试看提示: 暂停视频并显示提示, 点"继续播放"后接着播.
 */
public class PolyvPlayerAuditionView extends FrameLayout {

    private final TextView messageText;
    private PolyvVideoView videoView;

    public PolyvPlayerAuditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xcc000000);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        Button continueButton = new Button(context);
        continueButton.setText("继续播放");
        continueButton.setOnClickListener(v -> {
            hide();
            if (videoView != null) videoView.start();
        });
        body.addView(messageText);
        body.addView(continueButton);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setVisibility(GONE);
    }

    public void setPolyvVideoView(PolyvVideoView videoView) {
        this.videoView = videoView;
    }

    public void show(PolyvQuestionVO questionVO) {
        if (videoView != null) videoView.pause();
        messageText.setText(PolyvQuestionVO.copyToQuestion(questionVO).question);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
