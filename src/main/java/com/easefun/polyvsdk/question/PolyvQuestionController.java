/*
 * Drives in-video quiz points for a PolyvVideoView: question points for a video come from the
 * local question database or, when none are cached, from a server request, and are filtered
 * against stored answers into pendingQuestions, whose head is always the question being waited for
 * or shown. scheduleNextQuestion polls the playback position on a java.util.Timer, pauses the
 * player at the head question's time and hands it to the out listeners. submitAnswer,
 * handleWrongAnswer and skipCurrentQuestion record an answer row, seek and resume, and usually
 * drop the head. prepareQuestions or loadUnansweredQuestions must fill the list before scheduling
 * has anything to do, and every listener callback is posted to the main thread.
 */
package com.easefun.polyvsdk.question;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.database.question.QuestionDatabaseService;
import com.easefun.polyvsdk.database.questionanswer.QuestionAnswerStore;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.log.PolyvLogFile;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionAnswerTipsListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnQuestionOutListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.vo.PolyvQuestionAnswerVO;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 内嵌式问答控制器
 */
public class PolyvQuestionController {
    private static final String TAG = "";
    // PolyvVideoView
    private PolyvVideoView videoView;
    // 待弹出的内嵌式问答点列表
    private List<PolyvQuestionVO> pendingQuestions;
    // 内嵌式问答计时器及任务（用于控制打开内嵌式问答）
    private Timer timer;
    /**
     * Holds only the most recent check, so scheduleNextQuestion can cancel it before planning
     * another.
     */
    private TimerTask timerTask;
    // 内嵌式问答相关监听器
    private IPolyvOnQuestionOutListener outListener;
    private IPolyvOnQuestionOutListener2 outListener2;
    private IPolyvOnQuestionAnswerTipsListener answerTipsListener;
    private IPolyvOnVideoPlayErrorListener videoPlayErrorListener;
    private IPolyvOnVideoPlayErrorListener2 videoPlayErrorListener2;
    // 默认的主线程handler
    // 用于调用监听器时，保证在主线程
    private Handler mainHandler;

    // 内嵌式问答点是否可用
    private boolean enabled;
    // 内嵌式问答点信息过期时间（默认：1分钟）
    private int overdueHours;
    private int overdueMinutes;
    private int overdueSeconds;
    // 内嵌式问答点答案过期时间（默认：7分钟）
    private int answerOverdueHours;
    private int answerOverdueMinutes;
    private int answerOverdueSeconds;

    /**
     * With these defaults cached question points expire after 1 minute and stored answers after 7
     * minutes.
     */
    public PolyvQuestionController(PolyvVideoView videoView) {
        outListener = null;
        outListener2 = null;
        answerTipsListener = null;
        videoPlayErrorListener = null;
        videoPlayErrorListener2 = null;
        enabled = false;
        overdueHours = 0;
        overdueMinutes = 1;
        overdueSeconds = 0;
        answerOverdueHours = 0;
        answerOverdueMinutes = 7;
        answerOverdueSeconds = 0;
        pendingQuestions = null;
        timer = null;
        timerTask = null;
        mainHandler = new Handler(Looper.getMainLooper());

        this.videoView = videoView;
    }

    public void clearPendingQuestions() {
        this.pendingQuestions = null;
    }

    /** 扫描数据库，只限查询Question中属于vid的信息 */
    public void loadUnansweredQuestions(PolyvVideoVO videoVO) {
        // Leaves pendingQuestions untouched on a null video, when questions are disabled, or for a
        // non-interactive video.
        if (videoVO == null) {
            return;
        }

        if (!enabled || !videoVO.isInteractiveVideo()) {
            return;
        }

        // Unlike prepareQuestions this reads only the local database and never contacts the
        // server, so a video with no cached questions ends with an empty list.
        QuestionDatabaseService dbService = PolyvSDKClient.getInstance().getQuestionDBService();
        List<PolyvQuestionVO> questions = dbService.listQuestion(videoVO.getVid());

        QuestionAnswerStore answerDBService = PolyvSDKClient.getInstance().getQuestionAnswerDBService();
        // Expired answers are purged before querying, so a question whose answer has aged out
        // becomes pending again; this runs even when every answer expiry value is zero or less.
        answerDBService.deleteOldAnswers(answerOverdueHours, answerOverdueMinutes, answerOverdueSeconds);
        List<PolyvQuestionAnswerVO> answers = answerDBService.queryAnswersByVid(videoVO.getVid());

        List<PolyvQuestionVO> list = new ArrayList<>();
        boolean isExist;
        // Keeps each question whose examId matches no stored answer for this vid, e.g. questions
        // A, B, C with an answer for B leave [A, C].
        for (PolyvQuestionVO question : questions) {
            isExist = false;
            for (PolyvQuestionAnswerVO answer : answers) {
                if (question.getExamId().equals(answer.getExamId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                list.add(question);
            }
        }

        pendingQuestions = list;
    }

    /**
     * Returns false only for a null video or when the server fetch fails; returning true also
     * covers the disabled and non-interactive cases where nothing is loaded.
     */
    public boolean prepareQuestions(@NonNull String userId, @NonNull PolyvVideoVO videoVO) {
        if (videoVO == null) {
            return false;
        }

        if (!enabled || !videoVO.isInteractiveVideo()) {
            return true;
        }

        List<PolyvQuestionVO> questions;
        QuestionDatabaseService dbService = PolyvSDKClient.getInstance().getQuestionDBService();
        // An expiry of zero or less in all three parts disables the cache: the list starts empty,
        // so the server is asked every time, e.g. after setOverdueTime(0, 0, 0).
        if (overdueHours <= 0 && overdueMinutes <= 0 && overdueSeconds <= 0) {
            questions = new ArrayList<>(0);
        } else {
            dbService.deleteOverdueQuestion(overdueHours, overdueMinutes, overdueSeconds);
            questions = dbService.listQuestion(videoVO.getVid());
        }

        // Reached both on a cache miss and when caching is disabled; a video with no questions on
        // the server also returns an empty list and so is fetched again on every call.
        if (questions.isEmpty()) {  // 数据库中无该视频的信息
            ArrayList<String> webInfoList = new ArrayList<>();
            ArrayList<String> netInfoList = new ArrayList<>();
            // The two lists gather request diagnostics across all attempts and are handed to the
            // error report and log extraction on failure.
            questions = fetchQuestionsFromServer(videoVO.getVid(), webInfoList, netInfoList);
            if (questions == null) {// 从服务器获取失败
                // 错误日志
                Log.e(TAG, "");
                // QOS 统计数据
                PolyvQOSAnalytics.error(userId, videoVO.getVid(), "video_type_question_error", "", "", "", "", PolyvQOSAnalytics.getQOSAnalyticsParam());
                // 回调异常处理
                reportPlayError(30012, userId, videoVO.getVid(), webInfoList, netInfoList);
                // Hides the buffering indicator because preparation stops here and playback of the
                // questions will not go on.
                videoView.setPlayerBufferingViewVisibility(View.GONE);
                return false;
            }
            // Stores the fetched points so the next call within the expiry window can read them
            // from the database.
            dbService.insertQuestionList(questions);
        }

        QuestionAnswerStore answerDBService = PolyvSDKClient.getInstance().getQuestionAnswerDBService();
        List<PolyvQuestionAnswerVO> answers;
        // With answer expiry zero or less stored answers are ignored, so every question is treated
        // as unanswered.
        if (answerOverdueHours <= 0 && answerOverdueMinutes <= 0 && answerOverdueSeconds <= 0) {
            answers = new ArrayList<>(0);
        } else {
            answerDBService.deleteOldAnswers(answerOverdueHours, answerOverdueMinutes, answerOverdueSeconds);
            answers = answerDBService.queryAnswersByVid(videoVO.getVid());
        }

        // Same examId filter as loadUnansweredQuestions, skipped when there are no answers so the
        // fetched list is used directly.
        if (answers.isEmpty()) {
            pendingQuestions = questions;
        } else {
            List<PolyvQuestionVO> list = new ArrayList<>();
            boolean isExist;
            for (PolyvQuestionVO question : questions) {
                isExist = false;
                for (PolyvQuestionAnswerVO answer : answers) {
                    if (question.getExamId().equals(answer.getExamId())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    list.add(question);
                }
            }

            pendingQuestions = list;
        }

        return true;
    }

    /**
     * Makes up to three attempts; an empty response, a JSONException or a null parse result each
     * move on to the next try, and null is returned only when all three fail.
     */
    private List<PolyvQuestionVO> fetchQuestionsFromServer(String vid, ArrayList<String> errorList, ArrayList<String> errorList1) {
        List<PolyvQuestionVO> questions = null;
        final int RETRY_TIME = 3; // totally 3 times if fetch data failed
        for (int i = 0; i < RETRY_TIME; i++) {
            String response = PolyvSDKUtil.getUrl2String("http://questions.example/uc/exam/get?vid=" + vid, 10000, 10000, errorList, errorList1);

            if (!TextUtils.isEmpty(response)) {
                try {
                    questions = PolyvQuestionVO.formatQuestion(response, false);
                } catch (JSONException e) {
                    // 错误日志
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                // Stops retrying as soon as one response parses.
                if (questions != null) { // 解析成功，跳出循环
                    break;
                }
            }
        }
        return questions;
    }

    /**
     * 在有内嵌式问答时，在视频播放中过程中调用，启动下一个内嵌式问答计时器任务
     */
    public void scheduleNextQuestion() {
        // Cancelling first keeps at most one pending check, even when this is re-entered from the
        // timer's own task.
        if (timerTask != null) {
            timerTask.cancel();
        }

        // Without any out listener nobody could show the question, so the player is never paused
        // for it.
        if (!hasOutListeners()) {
            return;
        }

        if (!enabled) {
            return;
        }

        // Created lazily because cancelTimers discards the Timer, and a cancelled java.util.Timer
        // cannot take new tasks.
        if (timer == null) {
            timer = new Timer();
        }
        if (pendingQuestions == null || pendingQuestions.isEmpty()) {
            return;
        }

        PolyvQuestionVO vo = pendingQuestions.get(0);
        int questionTime = PolyvSDKUtil.formatToSecond(vo.getHours(), vo.getMinutes(), vo.getSeconds());
        // Integer division truncates, e.g. 89999 ms gives 89 s, so a question at 0:01:30 is still
        // ahead at that point.
        int currentTime = videoView.getCurrentPosition() / 1000;
        if (currentTime < questionTime) {
            int time = questionTime - currentTime;
            // When the point is more than one second ahead a task re-runs this method, which reads
            // the position again; otherwise the code falls through and fires now, including when
            // playback is already past the point.
            if (time > 1) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        scheduleNextQuestion();
                    }
                };
                timer.schedule(timerTask, time);
                return;
            }
        }

        // Runs on the calling thread, which is the Timer thread when reached from a scheduled
        // task; only the listener calls move to the main thread.
        videoView.pause(true);
        notifyQuestionOut(vo);
    }

    /**
     * 提交空答案
     */
    public void submitEmptyAnswer() {
        // For a choice question an empty selection makes submitAnswer return without action, so
        // this only completes a type 1 question.
        List<Integer> selected = new ArrayList<>(0);
        submitAnswer(selected);
    }
    
    /**
     * 提交内嵌式问答答案
     *
     * @param selected 被选中的答案列表，单选/插入式问答时，最多仅有1项内容；多选时，取决于选中的多个择选项；若用户未选择时，容量为0
     */
    public void submitAnswer(@NonNull List<Integer> selected) {
        // The answer always applies to the head question; nothing is done when the list is empty
        // or null.
        if (pendingQuestions == null || pendingQuestions.size() == 0) {
            return;
        }

        PolyvQuestionVO pendingQuestion = pendingQuestions.get(0);
        // Type 1 is completed whatever was selected: the answer is saved, playback resumes and the
        // head is dropped.
        if (pendingQuestion.getType() == 1) {    // 插入式问答
            PolyvQuestionAnswerVO questionAnswerVO = new PolyvQuestionAnswerVO(pendingQuestion.getVid(), pendingQuestion.getExamId(), 2);
            PolyvSDKClient.getInstance().getQuestionAnswerDBService().saveAnswer(questionAnswerVO);
            // Seconds times 1000 gives the seek target in milliseconds, e.g. 0:01:30 becomes
            // 90000, so playback continues from the question point; the timer is not restarted
            // here.
            int pendingQuestionTime = PolyvSDKUtil.formatToSecond(pendingQuestion.getHours(), pendingQuestion.getMinutes(), pendingQuestion.getSeconds()) * 1000;
            videoView.seekTo(pendingQuestionTime);
            videoView.start();
            pendingQuestions.remove(0);
        } else {    // 单选/多选问答
            // An empty selection on a choice question is ignored and the question stays open.
            if (selected.isEmpty()) {
                return;
            }

            List<QuestionVO.ChoicesVO> choices = pendingQuestion.getChoicesList();    // 内嵌式问答的所有选项
            // Collects zero-based indexes of choices with getRightAnswer() == 1, e.g. choices
            // [right, wrong, right] give [0, 2].
            List<Integer> correct = new ArrayList<>();    // 内嵌式问答的正确选项
            int index = 0;
            for (QuestionVO.ChoicesVO vo : choices) {
                if (vo.getRightAnswer() == 1) {
                    correct.add(index);
                }
                index++;
            }

            boolean isEqual = false;    // 判断正确选项是否等于选中的选项
            // Equal sizes plus every distinct correct index appearing in the selection mean the
            // two sets match: correct [0, 2] accepts [2, 0], rejects [0] on size and [0, 0]
            // because 2 is missing.
            if (correct.size() == selected.size()) {
                isEqual = true;
                for (int number : correct) {
                    boolean ensure = false;
                    for (int select : selected) {
                        if (select == number) {
                            ensure = true;
                            break;
                        }
                    }

                    if (!ensure) {
                        isEqual = false;
                        break;
                    }
                }
            }

            if (isEqual) {
                PolyvQuestionAnswerVO questionAnswerVO = new PolyvQuestionAnswerVO(pendingQuestion.getVid(), pendingQuestion.getExamId(), 2);
                PolyvSDKClient.getInstance().getQuestionAnswerDBService().saveAnswer(questionAnswerVO);
                int pendingQuestionTime = PolyvSDKUtil.formatToSecond(pendingQuestion.getHours(), pendingQuestion.getMinutes(), pendingQuestion.getSeconds()) * 1000;
                videoView.seekTo(pendingQuestionTime);
                videoView.start();
                pendingQuestions.remove(0);
            } else {
                // Without answer text, or with text but no tips listener, the wrong-answer path
                // runs at once; otherwise the listener gets the text and the question stays at the
                // head until further action.
                if (TextUtils.isEmpty(pendingQuestion.getAnswer())) {
                    handleWrongAnswer();
                } else {
                    if (answerTipsListener != null) {
                        notifyAnswerTips(pendingQuestion.getAnswer());
                    } else {
                        handleWrongAnswer();
                    }
                }
            }
        }
    }

    /**
     * Applies the head question's wrong-answer rule and is also reached from submitAnswer when no
     * tip is shown.
     */
    public void handleWrongAnswer() {
        if (pendingQuestions == null || pendingQuestions.isEmpty()) {
            return;
        }

        PolyvQuestionVO pendingQuestion = pendingQuestions.get(0);
        int pendingQuestionTime = PolyvSDKUtil.formatToSecond(pendingQuestion.getHours(), pendingQuestion.getMinutes(), pendingQuestion.getSeconds()) * 1000;
        // A skippable question is recorded with status 3, resumed from its point and removed, like
        // a correct answer.
        if (pendingQuestion.isSkip()) {
            PolyvQuestionAnswerVO questionAnswerVO = new PolyvQuestionAnswerVO(pendingQuestion.getVid(), pendingQuestion.getExamId(), 3);
            PolyvSDKClient.getInstance().getQuestionAnswerDBService().saveAnswer(questionAnswerVO);
            videoView.seekTo(pendingQuestionTime);
            videoView.start();
            pendingQuestions.remove(0);
            return;
        }

        // A negative wrongTime seeks back to the question point without calling start, so the
        // player stays paused with the question still pending.
        if (pendingQuestion.getWrongTime() < 0) {
            videoView.seekTo(pendingQuestionTime);
        } else {
            // Otherwise playback jumps to wrongTime in seconds, e.g. 45 becomes 45000 ms, and
            // resumes; the question stays at the head, so it fires again when playback reaches its
            // point.
            videoView.seekTo(pendingQuestion.getWrongTime() * 1000);
            videoView.start();
        }
    }

    /**
     * 跳过当前内嵌式问答
     */
    public void skipCurrentQuestion() {
        if (pendingQuestions == null || pendingQuestions.isEmpty()) {
            return;
        }

        // Removes the head before saving, so the row recorded with status 1 belongs to the
        // question just skipped.
        PolyvQuestionVO pendingQuestion = pendingQuestions.remove(0);
        PolyvQuestionAnswerVO questionAnswerVO = new PolyvQuestionAnswerVO(pendingQuestion.getVid(), pendingQuestion.getExamId(), 1);
        PolyvSDKClient.getInstance().getQuestionAnswerDBService().saveAnswer(questionAnswerVO);
        int pendingQuestionTime = PolyvSDKUtil.formatToSecond(pendingQuestion.getHours(), pendingQuestion.getMinutes(), pendingQuestion.getSeconds()) * 1000;
        videoView.seekTo(pendingQuestionTime);
        videoView.start();
    }

    /**
     * 设置是否启用内嵌式问答
     *
     * @param questionEnabled true:启用；false:不启用
     */
    public void setQuestionEnabled(boolean questionEnabled) {
        this.enabled = questionEnabled;
    }

    /**
     * 设置内嵌式问答点信息过期时间，如果数据库中已有信息大于过期时间，则删除数据库中，并重新获取
     *
     * @param hours   过期小时数
     * @param minutes 过期分钟数
     * @param seconds 过期秒数
     */
    public void setOverdueTime(int hours, int minutes, int seconds) {
        // All three at zero or less turn off the question cache in prepareQuestions.
        this.overdueHours = hours;
        this.overdueMinutes = minutes;
        this.overdueSeconds = seconds;
    }

    /**
     * 设置内嵌式问答点答案过期时间，如果数据库中已有答案大于过期时间，则删除数据库中
     *
     * @param hours   过期小时数
     * @param minutes 过期分钟数
     * @param seconds 过期秒数
     */
    public void setAnswerOverdueTime(int hours, int minutes, int seconds) {
        // All three at zero or less make prepareQuestions ignore stored answers, while
        // loadUnansweredQuestions still passes them to deleteOldAnswers.
        this.answerOverdueHours = hours;
        this.answerOverdueMinutes = minutes;
        this.answerOverdueSeconds = seconds;
    }

    /**
     * 设置播放到内嵌式问答点监听器
     */
    public void setOutListener(IPolyvOnQuestionOutListener outListener) {
        this.outListener = outListener;
    }

    public void setOutListener2(IPolyvOnQuestionOutListener2 outListener) {
        this.outListener2 = outListener;
    }

    /**
     * 点选错误时提示答案监听器
     */
    public void setAnswerTipsListener(IPolyvOnQuestionAnswerTipsListener answerTipsListener) {
        this.answerTipsListener = answerTipsListener;
    }

    /**
     * 设置发生播放错误监听器
     */
    public void setVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener videoPlayErrorListener) {
        this.videoPlayErrorListener = videoPlayErrorListener;
    }
    
    public void setVideoPlayErrorListener2(IPolyvOnVideoPlayErrorListener2 videoPlayErrorListener2) {
        this.videoPlayErrorListener2 = videoPlayErrorListener2;
    }

    /** 释放资源 */
    public void release() {
        // Stops pending checks first so no scheduled task runs against the cleared references;
        // callbacks already posted see null listeners and do nothing.
        cancelTimers();
        videoView = null;
        outListener = null;
        outListener2 = null;
        answerTipsListener = null;
        videoPlayErrorListener = null;
        videoPlayErrorListener2 = null;
        clearPendingQuestions();
    }

    public void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Nulling the Timer lets scheduleNextQuestion build a fresh one later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 通知内嵌式问答点出现
     */
    private void notifyQuestionOut(@NonNull final PolyvQuestionVO questionVO) {
        // Both listeners may be set: outListener2 receives the same object, while outListener
        // receives the result of PolyvQuestionVO.copyToQuestion.
        notifyQuestionOut2(questionVO);

        if (outListener == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because release may clear the listener between
                // posting and running.
                if (outListener != null) {
                    outListener.onOut(PolyvQuestionVO.copyToQuestion(questionVO));
                }
            }
        });
    }

    private void notifyQuestionOut2(@NonNull final PolyvQuestionVO questionVO) {
        if (outListener2 == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outListener2 != null) {
                    outListener2.onOut(questionVO);
                }
            }
        });
    }

    /**
     * 通知点选错误时的提示
     */
    private void notifyAnswerTips(@NonNull final String answer) {
        if (answerTipsListener == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (answerTipsListener != null) {
                    answerTipsListener.onTips(answer);
                }
            }
        });
    }

    /**
     * 通知发生播放错误
     */
    private void reportPlayError(final int errorCode, String userId, String vid, List<String> webInfoList, List<String> netInfoList) {
        // The second listener gets the raw code, the first an ErrorReason built from it, and the
        // log extraction below runs on the calling thread.
        notifyPlayError2(errorCode);

        if (videoPlayErrorListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoPlayErrorListener != null) {
                        videoPlayErrorListener.onVideoPlayError(new IjkVideoView.ErrorReason(IjkVideoView.ErrorReason.ErrorType.getErrorType(errorCode)));
                    }
                }
            });
        }

        //提取日志
        PolyvLogFile.extractLogcat2File(userId, vid, webInfoList, netInfoList);
    }
    
    private void notifyPlayError2(final int errorCode) {
        if (videoPlayErrorListener2 == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoPlayErrorListener2 != null) {
                    videoPlayErrorListener2.onVideoPlayError(errorCode);
                }
            }
        });
    }

    /**
     * 查询是否存在任一内嵌式问答回调接口实现类对象
     */
    private boolean hasOutListeners() {
        // Either listener type is enough to let scheduleNextQuestion pause the player and notify.
        return outListener != null || outListener2 != null;
    }
}
