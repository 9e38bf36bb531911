package com.norvador.kkstudent.modules.course.poly;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;

import java.util.List;

/**
 * 视频中的问答: 出题时暂停视频, 答对后继续播放; 答错显示答案提示. 可跳过的题目显示"跳过".
 */
public class PolyvPlayerQuestionView extends FrameLayout {

    private final TextView questionText, tipsText;
    private final RadioGroup choicesGroup;
    private final Button skipButton;
    private PolyvVideoView videoView;
    private List<QuestionVO.ChoicesVO> choices;
    private String answer;

    public PolyvPlayerQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xcc000000);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, pad);
        questionText = new TextView(context);
        questionText.setTextColor(Color.WHITE);
        choicesGroup = new RadioGroup(context);
        tipsText = new TextView(context);
        tipsText.setTextColor(0xffffb400);
        Button submitButton = new Button(context);
        submitButton.setText("提交");
        submitButton.setOnClickListener(v -> submit());
        skipButton = new Button(context);
        skipButton.setText("跳过");
        skipButton.setOnClickListener(v -> resume());
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(skipButton);
        buttons.addView(submitButton);
        body.addView(questionText);
        body.addView(choicesGroup);
        body.addView(tipsText);
        body.addView(buttons);
        addView(body);
        setClickable(true);
        setVisibility(GONE);
    }

    public void setPolyvVideoView(PolyvVideoView videoView) {
        this.videoView = videoView;
    }

    public void show(PolyvQuestionVO questionVO) {
        if (videoView != null) videoView.pause();
        QuestionVO question = PolyvQuestionVO.copyToQuestion(questionVO);
        questionText.setText(question.question);
        choices = question.choicesList;
        answer = questionVO.getAnswer();
        choicesGroup.removeAllViews();
        for (int i = 0; choices != null && i < choices.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(choices.get(i).getAnswer());
            button.setTextColor(Color.WHITE);
            choicesGroup.addView(button);
        }
        tipsText.setVisibility(GONE);
        skipButton.setVisibility(questionVO.isSkip() ? View.VISIBLE : View.GONE);
        setVisibility(VISIBLE);
    }

    private void submit() {
        int checked = choicesGroup.getCheckedRadioButtonId() - 1;
        if (choices == null || checked < 0 || checked >= choices.size()) return;
        if (choices.get(checked).getRightAnswer() == 1) {
            resume();
        } else {
            showAnswerTips("回答错误" + (answer == null || answer.isEmpty() ? "" : ", " + answer));
        }
    }

    public void showAnswerTips(String tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(VISIBLE);
        skipButton.setVisibility(VISIBLE);
    }

    private void resume() {
        hide();
        if (videoView != null) videoView.start();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
