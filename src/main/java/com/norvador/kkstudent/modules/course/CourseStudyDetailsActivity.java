/*
 * Shows one course's study details, loaded for the course id passed in the launching intent. It
 * fills the header and teacher views and a playback list, and lets the student message or call the
 * teacher, enter the classroom on phone or PC, or open recorded playbacks. loadDetails stores the
 * result in courseStudy, and the contact and enter-room click handlers check it first, so those
 * actions only work after a load has succeeded. Entering a room fetches an EnterBean once and
 * reuses it, while the requesting flag blocks a second request during one in flight. Tapping a
 * record asks the manager for its playbacks and opens one directly or through a chooser.
 */
package com.norvador.kkstudent.modules.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvabex.rongyunui.chat.ConversationService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.dialog.ToPcDialog;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.ChatManager;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.ChatFriendsSimpleInfos;
import com.norvador.kkstudent.model.CourseStudy;
import com.norvador.kkstudent.model.EnterBean;
import com.norvador.kkstudent.model.PlayBack;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.course.adapter.PlaybackAdapter;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.norvador.kkstudent.utils.GlideHelper;
import com.norvador.kkstudent.utils.RongYunManager;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.d;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.SpanUtils;
import com.peldenix.lib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能描述：课程学习-详情
 * </pre>
 */
public class CourseStudyDetailsActivity extends BaseActivity<CourseManager> {

    /**
     * 启动页面
     *
     * @param context 上下文
     */
    public static void start(Context context, long courseId) {
        // The id is stored under "courseMainId", the same key init reads back with a default of 0.
        Intent intent = new Intent(context, CourseStudyDetailsActivity.class);
        intent.putExtra("courseMainId", courseId);
        context.startActivity(intent);
    }

    private Toolbar toolbar;
    private ImageButton serviceButton;
    private SmartRefreshLayout refreshLayout;

    private TextView titleText; //课程标题
    private TextView currentTimeText; //已授时长
    private TextView totalTimeText; //总时长
    private CircleImageView teacherHeadPic; //老师头像
    private TextView teacherNameText; //老师姓名
    private TextView collegeText; //学校
    private TextView majorText; //专业

    private TextView imText; //联系方式（IM）
    private TextView callPhoneText; //联系方式（电话）

    private RecyclerView playbackRecycler;
    private TextView tipsText;
    private TextView enterMobileRoomText;
    private TextView enterPcRoomText;

    /**
     * Session supplying the head picture for the enter-room request and the user name passed to
     * LiveActivity.
     */
    private StudentSession sessionManager;
    /**
     * Last successfully loaded details; null until a load succeeds, and it is overwritten,
     * possibly with null, on every later success.
     */
    private CourseStudy courseStudy;
    private long courseMainId;
    private PlaybackAdapter recordAdapter;
    /**
     * True while an enter-room request is in flight, so repeated taps do not start parallel
     * requests.
     */
    private boolean requesting;
    /**
     * Cached room-entry data; once set, both the phone and PC buttons reuse it without asking the
     * server again.
     */
    private EnterBean enterBean;
    /**
     * Reused list that filterRecords clears and refills, so the adapter is handed the same
     * instance on every load.
     */
    private List<CourseStudy.Record> records = new ArrayList<>();
    /**
     * Teacher chat profile found by the IM click; sendChatInfo reads its fields, so it must be set
     * before that call.
     */
    private ChatFriendsSimpleInfos.FriendInfo friendInfo;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_course_study_details;
    }

    @Override
    protected void findViewById() {
        toolbar = this.findViewById(R.id.toolbar);
        serviceButton = this.findViewById(R.id.course_study_service_ib);
        refreshLayout = findViewById(R.id.course_study_srl);

        titleText = findViewById(R.id.course_study_title_tv);
        currentTimeText = findViewById(R.id.course_study_current_time_tv);
        totalTimeText = findViewById(R.id.course_study_total_time_tv);
        teacherHeadPic = findViewById(R.id.course_study_head_pic_iv);
        teacherNameText = findViewById(R.id.course_study_name_tv);
        collegeText = findViewById(R.id.course_study_college_tv);
        majorText = findViewById(R.id.course_study_major_tv);

        imText = findViewById(R.id.course_study_im_tv);
        callPhoneText = findViewById(R.id.course_study_call_phone_tv);

        playbackRecycler = findViewById(R.id.course_study_playback_rv);
        enterMobileRoomText = findViewById(R.id.course_study_enter_mobile_room_tv);
        enterPcRoomText = findViewById(R.id.course_study_enter_pc_room_tv);
        tipsText = findViewById(R.id.course_study_tips_tv);
    }

    @Override
    protected void init() {
        // The manager must be set here, before loadDetails runs below, because every request goes
        // through it.
        setManager(CourseManager.getInstance(this));
        sessionManager = StudentSession.getInstance(this);

        setStatusBarColor(Color.TRANSPARENT, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        playbackRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        playbackRecycler.setHasFixedSize(true);
        recordAdapter = new PlaybackAdapter();
        playbackRecycler.setAdapter(recordAdapter);

        // The tip is only rewritten when a QR URL is stored; otherwise the layout's own text
        // stays.
        String qrCodeUrl = StudentRepository.getInstance(mActivity).getStuQrcodeUrl();
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            SpannableStringBuilder spanned = SpanUtils.with(getBaseContext(), "电脑访问")
                    .append(qrCodeUrl)
                    .setForegroundColor(getResources().getColor(R.color.color_main))
                    .append(",进入“学习中心”打开课程也可上课")
                    .create();
            tipsText.setText(spanned);
        }

        // Falls back to 0 when the extra is absent, and the request is still made with that id.
        courseMainId = getIntent().getLongExtra("courseMainId", 0);
        // The first load shows the blocking loading dialog rather than going through the refresh
        // path.
        loadDetails(false);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Pull-to-refresh reloads with fromRefresh true, so no loading dialog is shown.
        refreshLayout.a((d) layout -> loadDetails(true));
        serviceButton.setOnClickListener(v -> RongYunManager.openCustomerService(this));
        imText.setOnClickListener(v -> {
            if(courseStudy != null){
                showLoadingDialog();
                // The teacher id is sent with a "T_" prefix, e.g. teacher 42 is queried as "T_42".
                ChatManager.getInstance(this).loadFriendsInfo(String.format("T_%s",
                        courseStudy.getTeacherId()), new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        closeLoadingDialog();
                        ChatFriendsSimpleInfos infos = ChatManager.getInstance(CourseStudyDetailsActivity.this).getFriendsInfo();
                        if(infos != null){
                            // Matches the friend whose userId equals the course's teacher id; the
                            // first match wins.
                            for(ChatFriendsSimpleInfos.FriendInfo f : infos.userInfoList){
                                if(courseStudy.getTeacherId() == f.userId){
                                    friendInfo = f;
                                    break;
                                }
                            }
                            // With no matching entry found, the click ends here without a toast.
                            if(friendInfo == null){
                                return;
                            }
                            // A null conversation or a lookup error both fall back to a new empty
                            // ConversationItem, so the chat is still started.
                            ServiceLocator.getConversationService().getConversation(friendInfo.rongCloudUId, new ConversationService.ConversationCallback() {
                                @Override
                                public void onConversation(ConversationItem conversation) {
                                    ConversationItem item = conversation == null ? new ConversationItem() : conversation;
                                    sendChatInfo(friendInfo.rongCloudUId, item);
                                }
                                @Override
                                public void onError(String message) {
                                    ConversationItem item = new ConversationItem();
                                    sendChatInfo(friendInfo.rongCloudUId, item);
                                }
                            });
                        }else
                            ToastUtils.showWideToast(CourseStudyDetailsActivity.this, "暂时无法约课");
                    }
                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        closeLoadingDialog();
                        ToastUtils.showWideToast(CourseStudyDetailsActivity.this, "暂时无法约课");
                    }
                });
            }else
                ToastUtils.showWideToast(this, "暂时无法约课");
        });
        callPhoneText.setOnClickListener(v -> {
            // The call is only placed when details are loaded and the teacher phone is non-empty;
            // otherwise a toast is shown.
            if (courseStudy == null || TextUtils.isEmpty(courseStudy.getTeacherPhone()))
                ToastUtils.showWideToast(this, "暂时无法约课");
            else
                KeyboardUtils.callPhone(getBaseContext(), courseStudy.getTeacherPhone());

        });
        enterMobileRoomText.setOnClickListener(v -> {
            if (courseStudy != null)
                enterRoom(false);
            else
                ToastUtils.showWideToast(this, "进入手机课堂失败，请刷新后再试");
        });
        enterPcRoomText.setOnClickListener(v -> {
            if (courseStudy != null)
                enterRoom(true);
            else
                ToastUtils.showWideToast(this, "进入电脑课堂失败，请刷新后再试");
        });

        // A tap on a playback record looks up the tapped record's detail id in the adapter's data
        // and requests its playbacks.
        recordAdapter.a((BaseQuickAdapter.c) (adapter, view, position) -> {
            showLoadingDialog();
            manager.loadPlayBacks(recordAdapter.n().get(position).getDetailId(), new RequestCallback() {
                @Override
                public void onReqSuccess() {
                    closeLoadingDialog();
                    final List<PlayBack> playBacks = manager.getPlayBacks();
                    if (playBacks != null && playBacks.size() > 0) {
                        // A single playback opens at once; with several, the dialog items are
                        // built in the same order as playBacks, so the chosen index maps straight
                        // back to its entry.
                        if (playBacks.size() == 1)
                            openPlayBack(playBacks.get(0));
                        else {
                            String[] items = new String[playBacks.size()];
                            for (int i = 0; i < playBacks.size(); i++)
                                items[i] = playBacks.get(i).getCourseTitle();

                            AlertDialog.Builder builder = new AlertDialog.Builder(CourseStudyDetailsActivity.this);
                            builder.setTitle("请选择回放视频");
                            builder.setItems(items, (dialog, which) -> openPlayBack(playBacks.get(which)));
                            builder.create().show();
                        }
                    } else
                        ToastUtils.showWideToast(CourseStudyDetailsActivity.this, "暂无可播回放");
                }

                @Override
                public void onReqFailed(int errorCode, String errorMsg) {
                    closeLoadingDialog();
                    ToastUtils.showWideToast(CourseStudyDetailsActivity.this, errorMsg);
                }
            });
        });
    }

    private void openPlayBack(PlayBack playBack) {
        // Only status "100" opens the player; "20" and "30" show a toast, and any other value does
        // nothing.
        switch (playBack.getStatus()) {
            case "20":
                ToastUtils.showWideToast(this, "回放生成中，请稍后");
                break;
            case "30":
                ToastUtils.showWideToast(this, "转码失败");
                break;
            case "100":
                PlayBackActivity.start(getBaseContext(), playBack.getRoomId(), playBack.getToken());
                break;
        }
    }

    /**
     * 加載詳情
     *
     * @param fromRefresh 是否刷新触发
     */
    private void loadDetails(boolean fromRefresh) {
        // A refresh skips the dialog here, and the callbacks below branch on the same flag to
        // finish the matching indicator.
        if (!fromRefresh)
            showLoadingDialog();
        manager.loadStudyDetails(courseMainId, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                if (fromRefresh)
                    refreshLayout.p(true);
                else
                    closeLoadingDialog();

                courseStudy = manager.getCourseStudy();
                // The isDestroied check keeps a late callback from writing into views of an
                // activity that is already gone.
                if (courseStudy != null && !isDestroied) {
                    recordAdapter.setCourse(courseStudy);
                    titleText.setText(courseStudy.getCourseName());
                    // Both durations go through TimeUtils.formatDuration with ":" as the
                    // separator.
                    currentTimeText.setText(String.format("已授时长 %s", TimeUtils.formatDuration(courseStudy.getAllListenTime(), ":")));
                    totalTimeText.setText(String.format("总时长 %s", TimeUtils.formatDuration(courseStudy.getTotalCourseTime(), ":")));
                    GlideHelper.requestsFor(CourseStudyDetailsActivity.this)
                            .load(courseStudy.getTeacherHeadPic())
                            .into(teacherHeadPic);
                    teacherNameText.setText(courseStudy.getTeacherName());
                    collegeText.setText(courseStudy.getSchoolName());
                    majorText.setText(courseStudy.getMajorName());
                    // Only records with a nonzero actual listen time reach the adapter.
                    recordAdapter.a(filterRecords(courseStudy.getRecords()));
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                if (fromRefresh)
                    refreshLayout.p(false);
                else
                    closeLoadingDialog();
            }
        });
    }

    /**
     * 过滤实际听课时长为0的记录
     */
    private List<CourseStudy.Record> filterRecords(List<CourseStudy.Record> list) {
        // Clearing first means each call replaces, rather than appends to, the previous load's
        // records.
        records.clear();
        for (CourseStudy.Record record : list) {
            if (record.getActualListenTime() != 0)
                records.add(record);
        }
        return records;
    }

    /**
     * 进入课程
     */
    private void enterRoom(final boolean isPc) {
        // A cached bean is reused, so a later tap on either button opens without a new request.
        if (enterBean != null) {
            openRoom(isPc);
            return;
        }
        // Ignores the tap while a request is pending.
        if (requesting)
            return;

        requesting = true;
        showLoadingDialog();
        // Uses courseStudy without a null check; both callers only call this after checking
        // courseStudy is set.
        manager.enterRoom(courseStudy.getTeacherId(), courseStudy.getCourseId(), sessionManager.getHeadPic(), new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                enterBean = manager.getEnterBean();
                if (enterBean != null)
                    openRoom(isPc);
                else
                    ToastUtils.showWideToast(CourseStudyDetailsActivity.this, "进入课堂失败，请刷新后再试");
                // Reset on both outcomes so a later tap can retry; after a failure enterBean stays
                // null and the next tap requests again.
                requesting = false;
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                closeLoadingDialog();
                // Error code 2000 shows the server's own message; every other failure shows the
                // generic retry text.
                if (errorCode == 2000)
                    ToastUtils.showWideToast(CourseStudyDetailsActivity.this, errorMsg);
                else
                    ToastUtils.showWideToast(CourseStudyDetailsActivity.this, "进入课堂失败，请刷新后再试");
                requesting = false;
            }
        });
    }

    /**
     * 打开课堂
     */
    private void openRoom(boolean isPc) {
        // PC mode needs both the room web URL and the stored QR URL, which ToPcDialog shows
        // together; phone mode starts LiveActivity with the entry code, course time and teacher
        // details.
        if (isPc) {
            String webUrl = enterBean.getWebUrl();
            String qrCodeUrl = StudentRepository.getInstance(mActivity).getStuQrcodeUrl();
            if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(qrCodeUrl))
                ToastUtils.showWideToast(CourseStudyDetailsActivity.this, "暂时无法电脑上课");
            else
                new ToPcDialog(mActivity).showWithAddress(webUrl, qrCodeUrl);
        } else
            LiveActivity.start(getBaseContext(), enterBean.getEnterCode(),
                    sessionManager.getUserName(), enterBean.getCourseTime(),
                    enterBean.getWebUrl(), courseStudy.getTeacherPhone(),
                    courseStudy.getTeacherId(), courseStudy.getTeacherName(), courseStudy.getCourseId());
    }

    /** 发起聊天 */
    private void sendChatInfo(String targetId, ConversationItem item) {
        // Copies the matched friend's fields onto the conversation item, with flag fixed to "1",
        // before the chat is started.
        item.title = friendInfo.rongCloudUId;
        item.sentAt = friendInfo.userId;
        item.flag = "1";
        item.avatarUrl = friendInfo.userName;
        item.displayName = friendInfo.headPicUrl;
        item.subtitle = friendInfo.phone;
        CustomerServiceHelper.startChat(mActivity, item, true, new CustomerServiceHelper.ChatCallback() {
            @Override
            public void onStart() {
                // Both callbacks go through runOnUiThread so the dialog is shown and closed on the
                // UI thread whatever thread the helper calls from.
                runOnUiThread(() -> showLoadingDialog());
            }
            @Override
            public void onFinish() {
                runOnUiThread(() -> closeLoadingDialog());
            }
        });
    }
}
