/*
 * Lists the evaluations of a recorded course, page by page, inside RecordedCourseDetailsActivity.
 * The fragment casts its activity to that class for the course id, the reload-from-top flag and
 * the shared refresh layout. Both the lazy load and loadData lead to loadEvaluates, which checks
 * the network, resets the page to 1 on a top reload, requests the page through CourseManager, and
 * on success reads the list cached there. A top reload clears the list the adapter hands back,
 * then inflates a view showing the course score and passes it along with the first page. Later
 * pages are passed on their own.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.EvaluateBean;
import com.norvador.kkstudent.model.RecordedDetailsInfo;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.course.RecordedCourseDetailsActivity;
import com.norvador.kkstudent.modules.course.adapter.EvaluateAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.page.LazyPage;
import com.peldenix.lib.page.LazyPageHelper;
import com.peldenix.lib.utils.KeyboardUtils;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.NetworkUtils;

import java.util.List;

public class CourseEvaluateFragment extends BaseFragment2 implements LazyPage {

    private RecyclerView evaluateList;
    private EvaluateAdapter adapter;
    /**
     * The next page to request. It starts at 1, is reset on a top reload, and is incremented after
     * each successful response.
     */
    private int page = 1;
    /**
     * Its score is read when a first page with items arrives. loadData sets it before every
     * request.
     */
    private RecordedDetailsInfo recordedInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_evaluate;
    }

    @Override
    protected void initView(View content) {
        evaluateList = content.findViewById(R.id.course_evaluate_rv);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        evaluateList.setHasFixedSize(true);
        evaluateList.setLayoutManager(layoutManager);

        adapter = new EvaluateAdapter(null);
        evaluateList.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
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
        loadData();
    }

    @Override
    public void loadData() {
        recordedInfo = CourseManager.getInstance(activity).getRecordedDetails();
        // The activity's flag decides whether this load restarts at page 1 or continues from the
        // current page.
        loadEvaluates(((RecordedCourseDetailsActivity) activity).reloadFromTop);
    }

    private void loadEvaluates(boolean isFromTop) {
        // Without a network only a toast is shown, and neither the page nor the refresh layout
        // changes.
        if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            return;
        }
        long courseId = ((RecordedCourseDetailsActivity) activity).courseDetailRequest.courseId;
        // A course id of 0 or less stops the load silently.
        if (courseId <= 0) return;
        if (isFromTop) {
            // Only a top reload resets the counter; a load-more keeps the value left by the last
            // success.
            page = 1;
        }
        CourseManager.getInstance(activity).requestEvaluateList("2", courseId, 0L, page, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取评价列表成功：" + CourseManager.getInstance(activity).getEvaluateList().toString());
                ((RecordedCourseDetailsActivity) activity).refreshLayout.o();
                List<EvaluateBean> list = CourseManager.getInstance(activity).getEvaluateList();
                if (isFromTop) {
                    // The old rows are cleared and the adapter notified before any new data
                    // arrives, so a top reload that returns no items leaves the list empty.
                    adapter.n().clear();
                    adapter.notifyDataSetChanged();
                    ((RecordedCourseDetailsActivity) activity).refreshLayout.r();
                    ((RecordedCourseDetailsActivity) activity).refreshLayout.p(true);
                } else {
                    ((RecordedCourseDetailsActivity) activity).refreshLayout.q(true);
                }
                if (list != null && list.size() > 0) {
                    if (isFromTop) {
                        // The score view is inflated only on a top reload that has items, so later
                        // pages do not add it again.
                        View view = LayoutInflater.from(activity).inflate(R.layout.headview_evaluate, null);
                        TextView num = view.findViewById(R.id.head_evaluate_num);
                        num.setText(KeyboardUtils.format(recordedInfo.getScore(), "", "分"));
                        adapter.c(view);
                        adapter.a(list);
                    } else {
                        adapter.b(list);
                    }
                } else {
                    ((RecordedCourseDetailsActivity) activity).refreshLayout.q();
                }
                // The counter advances even when the page was empty, so the next load-more asks
                // for the page after it.
                page++;

            }

            @Override
            public void onReqFailed(int errorCode, String errorString) {
                LogUtils.log("获取评价列表失败");
                // On failure, the refresh layout is told which kind of load ended, mirroring the
                // calls on the success path.
                if (isFromTop) {
                    ((RecordedCourseDetailsActivity) activity).refreshLayout.p(true);
                } else {
                    ((RecordedCourseDetailsActivity) activity).refreshLayout.q(true);
                }
                // For code 2000 the server's message is shown as a toast.
                if (errorCode == 2000) {
                    ToastUtils.showWideToast(activity, errorString);
                } else if (errorCode != 4000) {
                    List list = adapter.n();
                    if (list != null) {
                        list.size();
                    }
                }
            }
        });
    }

}
