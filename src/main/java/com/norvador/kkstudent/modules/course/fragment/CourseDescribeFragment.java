/*
 * Shows the teacher and introduction part of a course detail as a lazily loaded page. Views are
 * looked up in initView. loadData then reads the course detail already cached in CourseManager and
 * fills them: the avatar through Glide, with the session's default avatar as placeholder and error
 * image, then the name, a score with a "分" suffix, the school, the major, and an introduction
 * block that is hidden when its text is empty. The teacher id saved during that fill is what a tap
 * on the teacher area sends to StudioActivityV2.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.CourseDetailBean;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.peldenix.lib.page.LazyPage;
import com.peldenix.lib.page.LazyPageHelper;
import com.peldenix.lib.util.LogUtils;

public class CourseDescribeFragment extends BaseFragment2 implements LazyPage {
    private TextView nameText;
    private TextView genderText;
    private TextView collegeText;
    private TextView majorText;
    private CircleImageView headImage;
    private LinearLayout contentLayout;
    private TextView contentText;
    private RelativeLayout teacherLayout;
    private CourseDetailBean courseDetail;
    /**
     * Stays 0 until showCourseDetail runs with a non-null detail, so a tap before loading sends 0.
     */
    private long teacherId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_describe;
    }

    @Override
    protected void initView(View content) {
        teacherLayout = content.findViewById(R.id.course_describe_teacher_rl);
        headImage = content.findViewById(R.id.course_describe_head);
        nameText = content.findViewById(R.id.course_describe_name);
        genderText = content.findViewById(R.id.course_describe_gender);
        collegeText = content.findViewById(R.id.course_describe_college);
        majorText = content.findViewById(R.id.course_describe_major);
        contentLayout = content.findViewById(R.id.course_describe_content_ll);
        contentText = content.findViewById(R.id.course_describe_content);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindListeners() {
        // The handler reads teacherId when tapped, so it picks up the value set after loading
        // rather than the one present at binding.
        teacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudioActivityV2.start(activity,teacherId);
            }
        });
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        LazyPageHelper.attachToContainer(this, container);
    }

    @Override
    public boolean isLoaded() {
        return LazyPageHelper.isLoaded(this);
    }

    @Override
    protected void onLazyLoad() {
        LogUtils.log("333333333333333333333333333333333333333333333333333333333");
    }

    @Override
    public void loadData() {
        LogUtils.log("333333333333333333333333333333333333333333333333333333333");
        // No request is made here. The detail must already be cached in CourseManager, and a null
        // result leaves every view unchanged.
        courseDetail = CourseManager.getInstance(activity).getCourseDetail();
        showCourseDetail(courseDetail);
    }

    private void showCourseDetail(CourseDetailBean courseDetail) {
        if (courseDetail == null) return;
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than the fragment's.
        Glide.with(activity.getApplicationContext()).load(courseDetail.getTeacherHeadPic()).apply(
                new RequestOptions().placeholder(StudentSession.getInstance(activity).getDefaultAvatar())
                        .error(StudentSession.getInstance(activity).getDefaultAvatar()).dontAnimate()).into(headImage);
        nameText.setText(courseDetail.getTeacherName());
        teacherId=courseDetail.getTeacherId();
        // The view named for gender holds the score: 380 becomes "380分".
        genderText.setText(courseDetail.getGraduateFirstScore()+"分");
        collegeText.setText(courseDetail.getSchoolName());
        majorText.setText(courseDetail.getMajorName());
        // Both branches set visibility, so a later load with empty text hides a block that an
        // earlier load made visible.
        if (!TextUtils.isEmpty(courseDetail.getCourseIntroduce())) {
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setText(courseDetail.getCourseIntroduce());
        }else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void releaseViews() {
    }

}
