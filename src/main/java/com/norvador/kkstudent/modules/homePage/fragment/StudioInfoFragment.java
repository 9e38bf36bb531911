/*
 * Shows a teacher's profile. The list header summarises course and file-bank totals, education
 * details and the self-introduction, and the list itself holds comments. setupView builds the
 * comment adapter and inflates the header, binding every header widget into fields. onRefresh then
 * fills them from whatever course model, file bank, teacher and comments the repository currently
 * holds, without sending a request. onLoadMore fetches further comment pages, 20 at a time, and
 * appends them. Tapping the course or file summary switches the activity to tab 1 or 2.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.modules.homePage.adapter.CommentAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.listener.RefreshLoadListener;
import com.peldenix.lib.utils.DensityUtils;
import com.peldenix.lib.utils.KeyboardUtils;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;
import java.util.Locale;

/**
 * @describe 讲师-详情-介绍
 */
public class StudioInfoFragment extends BaseFragment<StudioActivityV2, StudentRepository> implements RefreshLoadListener {

    private RecyclerView recyclerView;
    /**
     * Created with true and given the header view; its data list holds only comments.
     */
    private CommentAdapter commentAdapter;

    /**
     * Header widgets are filled in bindHeaderViews. They stay null until setupView has run, so
     * onRefresh must not be called before it.
     */
    private ConstraintLayout courseLayout;
    private TextView courseStudentNum;
    private TextView courseScore;
    private TextView courseTotal;
    private ConstraintLayout fileLayout;
    private TextView fileSellNum;
    private TextView fileScore;
    private TextView fileTotal;
    private TagFlowLayout tagLayout;

    /**
     * Each Group toggles one label-and-value row. A row is shown only when its value is non-empty
     * text or a non-zero score.
     */
    private ConstraintLayout infoLayout;
    private TextView undergradSchool;
    private Group undergradSchoolGroup;
    private TextView undergradMajor;
    private Group undergradMajorGroup;
    private TextView graduateSchool;
    private Group graduateSchoolGroup;
    private TextView graduateCollege;
    private Group graduateCollegeGroup;
    private TextView graduateMajor;
    private Group graduateMajorGroup;
    private TextView pubmedYear;
    private Group pubmedYearGroup;
    private TextView firstScore;
    private Group firstScoreGroup;
    private TextView secondScore;
    private Group secondScoreGroup;
    private TextView introText;
    private Group introGroup;
    private TextView evaluateScore;
    private Group evaluateGroup;

    /**
     * Next comment page to request. onRefresh resets it to 2, and each successful load-more adds
     * 1.
     */
    private int pageIndex = 2;
    /**
     * Set when onRefresh or a load-more finds no comments; only onRefresh clears it.
     */
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void setupView() {
        // The repository must be set before onRefresh and onLoadMore read from it.
        setRepository(StudentRepository.getInstance(activity));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        commentAdapter = new CommentAdapter(true);
        recyclerView.setAdapter(commentAdapter);

        // The header is inflated against recyclerView with attachToRoot false, so it gets the
        // list's layout params while the adapter does the attaching.
        commentAdapter.addHeaderView(createHeaderView());
    }

    private View createHeaderView(){
        View headerView = getLayoutInflater().inflate(R.layout.header_studio_home, recyclerView, false);
        bindHeaderViews(headerView);
        // Listeners are bound right after the fields are found, because they use courseLayout and
        // fileLayout.
        bindClickListeners();
        return headerView;
    }

    /**
     * Looks up every header widget by id. An id missing from header_studio_home leaves its field
     * null, and onRefresh then dereferences it.
     */
    private void bindHeaderViews(View headerView) {
        courseStudentNum = headerView.findViewById(R.id.fm_studio_121_number_tv);
        courseScore = headerView.findViewById(R.id.fm_studio_121_evaluate_score_tv);
        courseTotal = headerView.findViewById(R.id.fm_studio_121_course_total_tv);
        courseLayout = headerView.findViewById(R.id.fm_studio_121_course_cl);

        fileSellNum = headerView.findViewById(R.id.fm_studio_file_number_tv);
        fileScore = headerView.findViewById(R.id.fm_studio_file_evaluate_score_tv);
        fileTotal = headerView.findViewById(R.id.fm_studio_file_total_tv);
        tagLayout = headerView.findViewById(R.id.fm_studio_file_tag_tfl);
        fileLayout = headerView.findViewById(R.id.fm_studio_file_cl);

        undergradSchool = headerView.findViewById(R.id.fm_studio_info_bkyx_value_tv);
        undergradSchoolGroup = headerView.findViewById(R.id.fm_studio_info_group_1);
        undergradMajor = headerView.findViewById(R.id.fm_studio_info_bkzy_value_tv);
        undergradMajorGroup = headerView.findViewById(R.id.fm_studio_info_group_2);
        graduateSchool = headerView.findViewById(R.id.fm_studio_info_yjsyx_value_tv);
        graduateSchoolGroup = headerView.findViewById(R.id.fm_studio_info_group_3);
        graduateCollege = headerView.findViewById(R.id.fm_studio_info_yjsyxi_value_tv);
        graduateCollegeGroup = headerView.findViewById(R.id.fm_studio_info_group_4);
        graduateMajor = headerView.findViewById(R.id.fm_studio_info_yjszy_value_tv);
        graduateMajorGroup = headerView.findViewById(R.id.fm_studio_info_group_5);
        pubmedYear = headerView.findViewById(R.id.fm_studio_info_yjsrxnf_value_tv);
        pubmedYearGroup = headerView.findViewById(R.id.fm_studio_info_group_6);
        firstScore = headerView.findViewById(R.id.fm_studio_info_kycszf_value_tv);
        firstScoreGroup = headerView.findViewById(R.id.fm_studio_info_group_7);
        secondScore = headerView.findViewById(R.id.fm_studio_info_kyfszf_value_tv);
        secondScoreGroup = headerView.findViewById(R.id.fm_studio_info_group_8);
        infoLayout = headerView.findViewById(R.id.fm_studio_info_cl);

        introText = headerView.findViewById(R.id.fm_studio_intro_txt_tv);
        introGroup = headerView.findViewById(R.id.fm_studio_intro_group);

        evaluateScore = headerView.findViewById(R.id.fm_studio_evaluate_score_tv);
        evaluateGroup = headerView.findViewById(R.id.fm_studio_evaluate_group);
    }

    private void bindClickListeners(){
        // Tab indices 1 and 2 are passed to the activity as is.
        courseLayout.setOnClickListener(v -> activity.selectTab(1));
        fileLayout.setOnClickListener(v -> activity.selectTab(2));
    }

    @Override
    public void onRefresh() {
        // Paging resets first, so a refresh that finds comments lets load-more start again from
        // page 2.
        pageIndex = 2;
        noMoreData = false;
        Teacher.CourseModel course = repository.getCourseModel();
        if(course != null){
            courseLayout.setVisibility(View.VISIBLE);
            // The student count is hidden unless both the student and course counts are non-zero;
            // for example, 12 students with 0 courses hides it. Its text is still set either way.
            if(course.getStudentNum() != 0 && course.getCourseNum() != 0){
                courseStudentNum.setVisibility(View.VISIBLE);
            }else{
                courseStudentNum.setVisibility(View.GONE);
            }
            courseStudentNum.setText(String.format(Locale.getDefault(), "已授学员：%d人", course.getStudentNum()));
            // formatScore gets the score with a prefix and an empty suffix; the evaluate score
            // below uses the opposite pair.
            courseScore.setText(KeyboardUtils.formatScore(course.getCourseScore(), "评分：", ""));
            courseTotal.setText(String.format(Locale.getDefault(), "共%d门课程  点击查看", course.getCourseNum()));
        }else{
            courseLayout.setVisibility(View.GONE);
        }

        Teacher.FileBank fileBank = repository.getFileBank();
        if(fileBank != null){
            fileLayout.setVisibility(View.VISIBLE);
            // Same rule as the course row: the sold count shows only when both the sold and total
            // counts are non-zero.
            if(fileBank.getSellNum() != 0 && fileBank.getFilebankNum() != 0){
                fileSellNum.setVisibility(View.VISIBLE);
            }else{
                fileSellNum.setVisibility(View.GONE);
            }
            fileSellNum.setText(String.format(Locale.getDefault(), "已售：%d份", fileBank.getSellNum()));
            fileScore.setText(KeyboardUtils.formatScore(fileBank.getFilebankScore(), "评分：", ""));
            fileTotal.setText(String.format(Locale.getDefault(), "共%d份资料  点击查看", fileBank.getFilebankNum()));
            // A new tag adapter is built on each refresh from the file bank's type list.
            tagLayout.setAdapter(createTagAdapter(fileBank.getTypeArray()));
        }else{
            fileLayout.setVisibility(View.GONE);
        }

        Teacher teacher = repository.getTeacherInfo();
        // With no teacher, the info rows, intro and evaluate score keep whatever state they had
        // before.
        if(teacher != null){
            String str;
            // Becomes true if any of the eight education rows is shown, and it decides whether the
            // whole info block is visible. A teacher with only an introduction therefore hides the
            // block.
            boolean load = false;
            str = teacher.getUnschoolName();
            if(!TextUtils.isEmpty(str)){
                undergradSchoolGroup.setVisibility(View.VISIBLE);
                undergradSchool.setText(str);
                load = true;
            }else{
                undergradSchoolGroup.setVisibility(View.GONE);
            }
            str = teacher.getUnmajorName();
            if(!TextUtils.isEmpty(str)){
                undergradMajorGroup.setVisibility(View.VISIBLE);
                undergradMajor.setText(str);
                load = true;
            }else{
                undergradMajorGroup.setVisibility(View.GONE);
            }
            str = teacher.getGraduateSchoolName();
            if(!TextUtils.isEmpty(str)){
                graduateSchoolGroup.setVisibility(View.VISIBLE);
                graduateSchool.setText(str);
                load = true;
            }else{
                graduateSchoolGroup.setVisibility(View.GONE);
            }
            str = teacher.getGraduateCollegeName();
            if(!TextUtils.isEmpty(str)){
                graduateCollegeGroup.setVisibility(View.VISIBLE);
                graduateCollege.setText(str);
                load = true;
            }else{
                graduateCollegeGroup.setVisibility(View.GONE);
            }
            str = teacher.getGraduateMajorName();
            if(!TextUtils.isEmpty(str)){
                graduateMajorGroup.setVisibility(View.VISIBLE);
                graduateMajor.setText(str);
                load = true;
            }else{
                graduateMajorGroup.setVisibility(View.GONE);
            }
            str = teacher.getPubmedYear();
            if(!TextUtils.isEmpty(str)){
                pubmedYearGroup.setVisibility(View.VISIBLE);
                pubmedYear.setText(str);
                load = true;
            }else{
                pubmedYearGroup.setVisibility(View.GONE);
            }
            // Scores use 0 as absent, so a real score of 0 is hidden just like a missing one.
            int score = teacher.getGraduateFirstScore();
            if(score != 0){
                firstScoreGroup.setVisibility(View.VISIBLE);
                firstScore.setText(String.valueOf(score));
                load = true;
            }else{
                firstScoreGroup.setVisibility(View.GONE);
            }
            score = teacher.getGraduateSecondScore();
            if(score != 0){
                secondScoreGroup.setVisibility(View.VISIBLE);
                secondScore.setText(String.valueOf(score));
                load = true;
            }else{
                secondScoreGroup.setVisibility(View.GONE);
            }
            if(load){
                infoLayout.setVisibility(View.VISIBLE);
            }else{
                infoLayout.setVisibility(View.GONE);
            }
            // The introduction has its own group and does not count towards load.
            str = teacher.getSelfIntroduction();
            if(!TextUtils.isEmpty(str)){
                introGroup.setVisibility(View.VISIBLE);
                introText.setText(str);
            }else{
                introGroup.setVisibility(View.GONE);
            }
        }

        List<Teacher.Comment> comments = repository.getComments();
        // Non-empty comments replace the adapter's list: clear, notify, then add. The score is set
        // only when teacher info exists.
        if(comments != null && comments.size() != 0){
            evaluateGroup.setVisibility(View.VISIBLE);
            if(teacher != null){
                evaluateScore.setText(KeyboardUtils.formatScore(teacher.getTeacherScore(), "", "分"));
            }
            commentAdapter.getData().clear();
            commentAdapter.notifyDataSetChanged();
            commentAdapter.addData(comments);
        }else{
            // No comments sets noMoreData, empties the list and hides the evaluate section.
            noMoreData = true;
            evaluateGroup.setVisibility(View.GONE);
            commentAdapter.getData().clear();
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(ViewGroup vg) {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) vg;
        // Comments are fetched by teacherId at pageIndex with 20 per page, then read back from
        // repository.getComments() after success.
        repository.loadTeacherComments(activity.teacherId, pageIndex, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                refreshLayout.q(true);
                List<Teacher.Comment> comments = repository.getComments();
                if(comments != null && comments.size() != 0){
                    commentAdapter.addData(comments);
                }else{
                    noMoreData = true;
                    refreshLayout.q();
                }
                // Advances after every successful response, even an empty one. On failure
                // pageIndex stays, so the same page is asked for again.
                pageIndex++;
            }

            @Override
            public void onReqFailed(int errCode, String errMsg) {
                refreshLayout.q(false);
            }
        });
    }

    @Override
    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Builds a tag adapter that renders each item's toString() as a 14sp TextView with 11dp
     * horizontal and 5dp vertical padding.
     */
    private <T> TagAdapter<T> createTagAdapter(List<T> datas){
        return new TagAdapter<T>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, T t) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(t.toString());
                textView.setPadding(
                        DensityUtils.dp2px(activity, 11),
                        DensityUtils.dp2px(activity, 5),
                        DensityUtils.dp2px(activity, 11),
                        DensityUtils.dp2px(activity, 5));
                // Colours cycle every four tags by position: 0 blue, 1 orange, 2 green, 3 red.
                // Position 5 gives 5 % 4 = 1, so it is orange.
                switch (position % 4) {
                    case 0:
                        textView.setBackgroundResource(R.drawable.bg_tag_blue);
                        textView.setTextColor(getResources().getColor(R.color.color_main));
                        break;
                    case 1:
                        textView.setBackgroundResource(R.drawable.bg_tag_orange);
                        textView.setTextColor(getResources().getColor(R.color.color_orange2));
                        break;
                    case 2:
                        textView.setBackgroundResource(R.drawable.bg_tag_green);
                        textView.setTextColor(getResources().getColor(R.color.color_assist_darkGreen));
                        break;
                    case 3:
                        textView.setBackgroundResource(R.drawable.bg_tag_red);
                        textView.setTextColor(getResources().getColor(R.color.color_red2));
                        break;
                    default:
                        break;
                }
                return textView;
            }
        };
    }
}
