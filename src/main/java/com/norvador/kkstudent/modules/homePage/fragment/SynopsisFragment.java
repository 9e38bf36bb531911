/*
 * Shows the synopsis page of TeacherCourseDetailActivity. Its only work is loading a bundled
 * course-introduction image into descIv with center crop once setupList runs. Glide requests are
 * started through GlideHelper with this fragment, and showing or hiding the page does nothing.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.homePage.TeacherCourseDetailActivity;
import com.norvador.kkstudent.utils.GlideHelper;

public class SynopsisFragment extends BaseFragment2<TeacherCourseDetailActivity, StudentRepository> {

    private TextView collegeNameTv;
    private TextView descTv;
    private ImageView descIv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_synopsis;
    }

    @Override
    protected void findViews(View root) {
        collegeNameTv = root.findViewById(R.id.synopsis_college_name_tv);
        descTv = root.findViewById(R.id.synopsis_desc_tv);
        descIv = root.findViewById(R.id.synopsis_desc_iv);
    }

    @Override
    protected void setupList() {
        // The resource id is boxed into an Integer so Glide treats it as a drawable resource to
        // load.
        GlideHelper.requestsFor(this)
                .load(Integer.valueOf(R.drawable.course_introduce))
                .centerCrop()
                .into(descIv);
    }

    @Override
    protected void onPageShow() {

    }

    @Override
    protected void onPageHide() {

    }

}
