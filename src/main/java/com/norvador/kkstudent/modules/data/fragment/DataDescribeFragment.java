/*
 * Shows the detail page of one data item: the teacher's avatar, name, score and school, the
 * subject, type and a text description. It reads the detail already stored in the course manager
 * rather than requesting it, so loadData and refreshData only display what was loaded earlier.
 * Tapping the teacher area opens the studio page for the teacher id remembered during the last
 * fill. The PagerItem methods hand container binding to PagerItemHelper.
 */
package com.norvador.kkstudent.modules.data.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.peldenix.lib.pager.PagerItem;
import com.peldenix.lib.pager.PagerItemHelper;

public class DataDescribeFragment extends BaseFragment2 implements PagerItem  {

    private RelativeLayout teacherLayout;
    private CircleImageView headImage;
    private TextView nameText;
    private TextView genderText;
    private TextView collegeText;
    private TextView majorText;
    private TextView subjectText;
    private TextView typeText;
    private TextView contentText;

    /**
     * Set only by fillData, so a tap before any detail has been shown passes 0.
     */
    private long teacherId;

    private DataDetailBean detail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_describe;
    }

    @Override
    protected void bindViews(View root) {
        teacherLayout = root.findViewById(R.id.data_describe_teacher_rl);
        headImage = root.findViewById(R.id.data_describe_head);
        nameText = root.findViewById(R.id.data_describe_name);
        genderText = root.findViewById(R.id.data_describe_gender);
        collegeText = root.findViewById(R.id.data_describe_college);
        majorText = root.findViewById(R.id.data_describe_major);
        subjectText = root.findViewById(R.id.fm_data_info_name);
        typeText = root.findViewById(R.id.fm_data_info_type);
        contentText = root.findViewById(R.id.data_describe_content);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        teacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id from the most recent fill, so after a refresh the tap follows the
                // newly shown teacher.
                StudioActivityV2.start(context, teacherId);
            }
        });
    }

    @Override
    public void loadData() {
        // The fill runs synchronously, so loading is switched off right after it, whether or not a
        // detail was found.
        refreshData();
        setLoading(false);
    }

    @Override
    public void refreshData() {
        // A null result returns early in fillData, which leaves the values shown earlier in place.
        detail = CourseManager.getInstance(context).getDataDetail();
        fillData(detail);
    }

    private void fillData(DataDetailBean detail) {
        if (detail == null) {
            return;
        }
        // The cast requires the host context to be an Activity. The default avatar serves as both
        // the placeholder and the error image.
        Glide.with((Activity) context).load(detail.getTeacherHeadPic()).apply(new RequestOptions()
                .placeholder(StudentSession.getInstance(context).getDefaultAvatar())
                .error(StudentSession.getInstance(context).getDefaultAvatar()).dontAnimate()
        ).into(headImage);

        nameText.setText(detail.getTeacherName());
        teacherId = detail.getTeacherId();

        // genderText shows the graduate first score with the suffix appended, so a score of 380
        // displays as 380 followed by that suffix.
        genderText.setText(detail.getGraduateFirstScore() + "分");

        collegeText.setText(detail.getSchoolName());

        String majorStr = detail.getMajorName();
        majorText.setText(majorStr);

        subjectText.setText(detail.getSubjectName());
        typeText.setText(detail.getTypeName());

        String content = detail.getContent();
        contentText.setText(content);
    }

    @Override
    public void bindContainer(ViewGroup group) {
        PagerItemHelper.bindContainer(this, group);
    }

    @Override
    public boolean checkContainer() {
        return PagerItemHelper.checkContainer(this);
    }

}
