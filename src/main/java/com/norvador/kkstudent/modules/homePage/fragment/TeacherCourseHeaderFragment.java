/*
 * Shows the course detail page's teacher header (photo, name, badges, school and score details,
 * course intro and rating) above a list of comments. setupList builds the RecyclerView with a
 * CommentAdapter and adds an inflated header, whose views are all looked up once in
 * bindHeaderViews. bindTeacher is called from outside; it copies activity.courseDetail into those
 * views and replaces the comment rows, while setComments appends more. Both depend on setupList
 * having run first, because the adapter and header views are null before it. Tapping the course
 * info area opens StudioActivityV2 for the course's teacher.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.modules.homePage.TeacherCourseDetailActivity;
import com.norvador.kkstudent.modules.homePage.adapter.CommentAdapter;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.utils.KeyboardUtils;

import java.util.List;
import java.util.Locale;

public class TeacherCourseHeaderFragment extends BaseFragment2<TeacherCourseDetailActivity, StudentRepository> {

    private RecyclerView recyclerView;
    private CommentAdapter adapter;

    // header views
    private CircleImageView headImage;
    private TextView nameTv;
    private TextView schoolTv;
    private TextView majorTv;
    private ImageView authIv;
    private ImageView audioIv;
    private ImageView videoIv;
    private ImageView is985Iv;
    private ImageView is211Iv;
    private TextView scoreTv;
    private TextView fileTv;
    private TextView gradeTv;
    /**
     * Each Group toggles a label and its value text together, so a missing value hides the whole
     * row of the info panel.
     */
    private Group schoolGroup;
    private Group majorGroup;
    private TextView schoolNameTv;
    private TextView majorNameTv;
    private Group unschool;
    private TextView unschoolNameTv;
    private Group unmajor;
    private TextView unmajorNameTv;
    private Group collegeGroup;
    private Group pubmedYearGroup;
    private Group firstScoreGroup;
    private Group secondScoreGroup;
    private TextView collegeNameTv;
    private TextView pubmedYearTv;
    private TextView firstScoreTv;
    private TextView secondScoreTv;
    private TextView introTv;
    private TextView evaluateScoreTv;
    private View evaluateGroup;
    private ConstraintLayout infoLayout;
    private Group introGroup;

    /**
     * Clickable area of the header that opens the teacher's studio; see bindInfoClick.
     */
    private ConstraintLayout courseInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void findViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupList() {
        setRepository(StudentRepository.getInstance(activity));
        // init recycler view, add header
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new CommentAdapter(false);
        recyclerView.setAdapter(adapter);
        // add header
        adapter.addHeaderView(createHeader());
    }

    private View createHeader() {
        // Inflated against the RecyclerView without attaching, so the header gets layout params
        // from that parent while the adapter decides where it is added.
        View header = getLayoutInflater().inflate(R.layout.header_course_home, recyclerView, false);
        bindHeaderViews(header);
        // bindInfoClick uses courseInfo, so it has to run after bindHeaderViews has found it.
        bindInfoClick();
        return header;
    }

    private void bindHeaderViews(View header) {
        courseInfo = header.findViewById(R.id.course_info);
        headImage = (CircleImageView) header.findViewById(R.id.item_teacher_head_v2_civ);
        nameTv = (TextView) header.findViewById(R.id.item_teacher_name_v2_tv);
        schoolTv = (TextView) header.findViewById(R.id.item_teacher_school_tv);
        majorTv = (TextView) header.findViewById(R.id.item_teacher_major_tv);
        authIv = (ImageView) header.findViewById(R.id.item_teacher_auth_iv);
        audioIv = (ImageView) header.findViewById(R.id.item_teacher_audio_iv);
        videoIv = (ImageView) header.findViewById(R.id.item_teacher_video_iv);
        is985Iv = (ImageView) header.findViewById(R.id.item_teacher_985_iv);
        is211Iv = (ImageView) header.findViewById(R.id.item_teacher_211_iv);
        scoreTv = (TextView) header.findViewById(R.id.item_teacher_score_tv);
        gradeTv = (TextView) header.findViewById(R.id.item_teacher_grade_tv);
        unschoolNameTv = (TextView) header.findViewById(R.id.fm_studio_info_bkyx_value_tv);
        unmajorNameTv = (TextView) header.findViewById(R.id.fm_studio_info_bkzy_value_tv);
        schoolNameTv = (TextView) header.findViewById(R.id.fm_studio_info_yjsyx_value_tv);
        collegeNameTv = (TextView) header.findViewById(R.id.fm_studio_info_yjsyxi_value_tv);
        majorNameTv = (TextView) header.findViewById(R.id.fm_studio_info_yjszy_value_tv);
        pubmedYearTv = (TextView) header.findViewById(R.id.fm_studio_info_yjsrxnf_value_tv);
        firstScoreTv = (TextView) header.findViewById(R.id.fm_studio_info_kycszf_value_tv);
        secondScoreTv = (TextView) header.findViewById(R.id.fm_studio_info_kyfszf_value_tv);
        introTv = (TextView) header.findViewById(R.id.fm_studio_intro_txt_tv);
        evaluateScoreTv = header.findViewById(R.id.fm_studio_evaluate_score_tv);
        evaluateGroup = header.findViewById(R.id.fm_studio_evaluate_group);
        infoLayout = header.findViewById(R.id.fm_studio_info_cl);
        fileTv = header.findViewById(R.id.item_teacher_file_tv);
        introGroup = header.findViewById(R.id.fm_studio_intro_group);
        // Info groups 1 to 8 map, in order, to undergraduate school, undergraduate major, graduate
        // school, college, graduate major, pubmed year, first score and second score.
        unschool = header.findViewById(R.id.fm_studio_info_group_1);
        unmajor = header.findViewById(R.id.fm_studio_info_group_2);
        schoolGroup = header.findViewById(R.id.fm_studio_info_group_3);
        collegeGroup = header.findViewById(R.id.fm_studio_info_group_4);
        majorGroup = header.findViewById(R.id.fm_studio_info_group_5);
        pubmedYearGroup = header.findViewById(R.id.fm_studio_info_group_6);
        firstScoreGroup = header.findViewById(R.id.fm_studio_info_group_7);
        secondScoreGroup = header.findViewById(R.id.fm_studio_info_group_8);
    }

    @Override
    protected void onPageShow() {

    }

    @Override
    protected void onPageHide() {

    }

    /*
    Logic
     */

    public void bindTeacher() {
        // With no course detail yet nothing is touched, so the header keeps whatever it showed
        // before, including its layout defaults.
        if (activity.courseDetail != null) {
            // bind head image
            GlideHelper.requestsFor(getContext())
                    .load(activity.courseDetail.teacherHeadPic)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_orange)
                    .into(headImage);
            // name
            nameTv.setText(activity.courseDetail.teacherName);
            // authIv
            authIv.setVisibility("1".equals(activity.courseDetail.authStatus) ? View.VISIBLE : View.GONE);
            // audioIv
            audioIv.setVisibility("1".equals(activity.courseDetail.hasAudio) ? View.VISIBLE : View.GONE);
            // videoIv
            videoIv.setVisibility("1".equals(activity.courseDetail.hasVideo) ? View.VISIBLE : View.GONE);
            // 985
            is985Iv.setVisibility(1 == activity.courseDetail.is985 ? View.VISIBLE : View.GONE);
            // 211
            is211Iv.setVisibility(1 == activity.courseDetail.is211 ? View.VISIBLE : View.GONE);
            // school
            schoolTv.setText(activity.courseDetail.schoolName);
            // major
            majorTv.setText(activity.courseDetail.majorName);
            // grade
            gradeTv.setText(String.format("%s级", activity.courseDetail.pubmedYear));
            // score
            scoreTv.setText(String.format(Locale.getDefault(), "总分%d", activity.courseDetail.graduateFirstScore));
            // authStatus, hasAudio, hasVideo and isFileBank are strings and show their icon only
            // for exactly "1"; null or any other value hides it, while is985 and is211 are
            // compared as ints. The grade line formats pubmedYear with %s, so a null year reads
            // "null级". The score line prints the int, so 0 gives "总分0".
            fileTv.setVisibility("1".equals(activity.courseDetail.isFileBank) ? View.VISIBLE : View.GONE);
            // update 底部 信息 view
            boolean showInfo = false;
            // 本科院校
            String unschoolName = activity.courseDetail.unschoolName;
            // TextUtils.isEmpty treats null and "" alike, so either one hides the row; the same
            // pattern repeats for each string field below, and any shown row sets showInfo.
            if (!TextUtils.isEmpty(unschoolName)) {
                unschool.setVisibility(View.VISIBLE);
                unschoolNameTv.setText(unschoolName);
                showInfo = true;
            } else {
                unschool.setVisibility(View.GONE);
            }
            // 本科专业
            String unmajorName = activity.courseDetail.unmajorName;
            if (!TextUtils.isEmpty(unmajorName)) {
                unmajor.setVisibility(View.VISIBLE);
                unmajorNameTv.setText(unmajorName);
                showInfo = true;
            } else {
                unmajor.setVisibility(View.GONE);
            }
            // 研究生院校
            String schoolName = activity.courseDetail.schoolName;
            if (!TextUtils.isEmpty(schoolName)) {
                schoolGroup.setVisibility(View.VISIBLE);
                schoolNameTv.setText(schoolName);
                showInfo = true;
            } else {
                schoolGroup.setVisibility(View.GONE);
            }
            // 研究生院系
            String collegeName = activity.courseDetail.collegeName;
            if (!TextUtils.isEmpty(collegeName)) {
                collegeGroup.setVisibility(View.VISIBLE);
                collegeNameTv.setText(collegeName);
                showInfo = true;
            } else {
                collegeGroup.setVisibility(View.GONE);
            }
            // 研究生专业
            String majorName = activity.courseDetail.majorName;
            if (!TextUtils.isEmpty(majorName)) {
                majorGroup.setVisibility(View.VISIBLE);
                majorNameTv.setText(majorName);
                showInfo = true;
            } else {
                majorGroup.setVisibility(View.GONE);
            }
            // pubmed year
            String pubmedYear = activity.courseDetail.pubmedYear;
            if (!TextUtils.isEmpty(pubmedYear)) {
                pubmedYearGroup.setVisibility(View.VISIBLE);
                // Here pubmedYear is shown as raw text, unlike the "级"-suffixed grade line above.
                pubmedYearTv.setText(pubmedYear);
                showInfo = true;
            } else {
                pubmedYearGroup.setVisibility(View.GONE);
            }
            // 初试总分
            int graduateFirstScore = activity.courseDetail.graduateFirstScore;
            // Scores use 0 as absent: a first score of 0 hides this row, although the header line
            // above still prints 总分0.
            if (graduateFirstScore != 0) {
                firstScoreGroup.setVisibility(View.VISIBLE);
                // String.valueOf gives the bare number, so 380 shows as "380", without the 总分
                // prefix used in the top line.
                firstScoreTv.setText(String.valueOf(graduateFirstScore));
                showInfo = true;
            } else {
                firstScoreGroup.setVisibility(View.GONE);
            }
            // 复试总分
            int graduateSecondScore = activity.courseDetail.graduateSecondScore;
            if (graduateSecondScore != 0) {
                secondScoreGroup.setVisibility(View.VISIBLE);
                secondScoreTv.setText(String.valueOf(graduateSecondScore));
                showInfo = true;
            } else {
                secondScoreGroup.setVisibility(View.GONE);
            }
            // info layout 根据是否有信息确定是否显示
            if (showInfo) {
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            // course intro
            if (!TextUtils.isEmpty(activity.courseDetail.courseIntroduce)) {
                // The intro group, text included, is hidden when the course has no introduction.
                introGroup.setVisibility(View.VISIBLE);
                introTv.setText(activity.courseDetail.courseIntroduce);
            } else {
                introGroup.setVisibility(View.GONE);
            }
            // comment
            final List<Teacher.Comment> comments = activity.courseDetail.commentArray;
            // Rating and comments show only when there is at least one comment; null or empty
            // hides the rating group and leaves the adapter's existing rows untouched.
            if (null != comments && comments.size() != 0) {
                evaluateGroup.setVisibility(View.VISIBLE);
                evaluateScoreTv.setText(KeyboardUtils.format(activity.courseDetail.score, "", "分"));
                // Old rows are cleared and the change notified before adding, so calling
                // bindTeacher again replaces the comments instead of appending them.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                adapter.addData(comments);
            } else {
                evaluateGroup.setVisibility(View.GONE);
            }
        }
    }

    private void bindInfoClick() {
        courseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // courseDetail is read at click time, so taps before it is loaded do nothing and
                // later taps use the latest teacher id.
                if (null != activity.courseDetail) {
                    // The course's teacherId decides which studio opens.
                    StudioActivityV2.start(getContext(), activity.courseDetail.teacherId);
                }
            }
        });
    }

    /**
     * Appends to whatever bindTeacher loaded without clearing, so passing the same page twice
     * shows its comments twice.
     */
    public void setComments(List<Teacher.Comment> comments) {
        adapter.addData(comments);
    }
}
