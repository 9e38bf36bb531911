/*
 * Shows the chapter and video outline of a recorded course and opens CoursePlanActivity when a row
 * is tapped. loadPlan takes the course id from the host RecordedCourseDetailsActivity and asks
 * CourseManager for the plan. On success it copies planId, freeTrialNum and the chapters from
 * CourseManager into this fragment and its adapter. The tap handler uses those stored values, so a
 * tap before the first successful load finds planId null and freeTrialNum 0.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.Chapter;
import com.norvador.kkstudent.model.RecordedDetailsInfo;
import com.norvador.kkstudent.model.Video;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.course.CoursePlanActivity;
import com.norvador.kkstudent.modules.course.RecordedCourseDetailsActivity;
import com.norvador.kkstudent.modules.course.adapter.ChapterVideoAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.page.AttachablePage;
import com.peldenix.lib.page.AttachablePageHelper;
import com.peldenix.lib.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录播课目录
 */
public class RecordedPlanFragment extends BaseFragment2 implements AttachablePage {
    private RecyclerView recyclerView;

    private ChapterVideoAdapter planAdapter;
    private List<com.chad.library.adapter.base.c.c> chapters;

    private RecordedDetailsInfo details;
    private String planId;
    private int freeTrialNum;//  试看课程

    public RecordedPlanFragment() {
        // The list is created here so that loadPlan can clear and refill it.
        chapters = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recorded_plan;
    }

    @Override
    public void attachToContainer(ViewGroup container) {
        AttachablePageHelper.attach(this, container);
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fm_recorded_plan_rv);

    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        planAdapter = new ChapterVideoAdapter();
        recyclerView.setAdapter(planAdapter);
    }

    @Override
    protected void initListener() {
        planAdapter.a(new BaseQuickAdapter.c() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Playback is blocked with the toast 请购买后观看 ("buy before watching") when
                // freeTrialNum is not positive and either details are missing or getIsBuyNum() is
                // not positive. Example: isBuyNum 0 with freeTrialNum 2 lets the tap through.
                details = CourseManager.getInstance(activity).getRecordedDetailsInfo();
                if(details != null) {
                    if(details.getIsBuyNum() <= 0 && freeTrialNum <= 0) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请购买后观看");
                        return;
                    }
                } else {
                    if(freeTrialNum <= 0) {
                        ToastUtils.showWideToast(KKStudentApp.getAppContext(), "请购买后观看");
                        return;
                    }
                }

                // The cast requires the host to be a RecordedCourseDetailsActivity.
                long courseId = ((RecordedCourseDetailsActivity) activity).courseDetailRequest.courseId;
                Object object = adapter.n().get(position);
                // A Video row opens at its own video id; any other row passes 0.
                if(object instanceof Video) {
                    CoursePlanActivity.launch(activity, courseId, planId, ((Video) object).getVideoId());
                } else {
                    CoursePlanActivity.launch(activity, courseId, planId, 0L);
                }
            }
        });
    }

    @Override
    public void loadData() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Re-reads the cached details, then requests the plan again.
        details = CourseManager.getInstance(activity).getRecordedDetailsInfo();
        loadPlan();
    }

    @Override
    public boolean isReady() {
        return AttachablePageHelper.isReady(this);
    }

    private void loadPlan() {
        long courseId = ((RecordedCourseDetailsActivity) activity).courseDetailRequest.courseId;
        // A course id of 0 or less ends here with no request, so o() is not called on the
        // activity's refreshLayout either.
        if (courseId <= 0) return;

        CourseManager.getInstance(activity).requestCoursePlan(courseId, "", "2", new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // Success and failure both call o() on the host activity's refreshLayout after
                // logging.
                LogUtils.log("获取录播课课程目录成功");
                ((RecordedCourseDetailsActivity) activity).refreshLayout.o();

                planId = CourseManager.getInstance(activity).getPlanId();
                freeTrialNum = CourseManager.getInstance(activity).getFreeTrialNum();
                List<Chapter> datas = CourseManager.getInstance(activity).getChapters();
                // An empty chapter list keeps the rows already shown. A non-empty one replaces the
                // list from n() with the new chapters, followed by A() and a full notify.
                if (datas.size() > 0) {
                    chapters.clear();
                    chapters.addAll(datas);
                    planAdapter.n().clear();
                    planAdapter.b(chapters);
                    planAdapter.A();
                    planAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(int errCode, String errMsg) {
                LogUtils.log("获取录播课课程目录失败");
                // A failure leaves planId, freeTrialNum and the rows from the last success in
                // place and shows errMsg as a toast.
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errMsg);
                ((RecordedCourseDetailsActivity) activity).refreshLayout.o();

            }
        });
    }
}
