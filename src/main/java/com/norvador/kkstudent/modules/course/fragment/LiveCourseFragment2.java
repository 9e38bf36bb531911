/*
 * Lists the student's purchased CourseMain entries in a paged RecyclerView, with an empty state
 * linking to HomeTypeSearchActivity for TYPE_SENIOR and a way to join a live lesson. The refresh
 * callbacks, setUserVisibleHint, refreshData and initData all call loadCourses. That method reads
 * rows from manager.getCourseList() once CourseManager reports success and advances the shared
 * page counter. The adapter's start-class listener feeds enterLive, which asks CourseManager for
 * an EnterBean and opens LiveActivity from it, while the entering flag keeps at most one such
 * request pending. Tapping a row opens CourseStudyDetailsActivity instead.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.CourseMain;
import com.norvador.kkstudent.model.EnterBean;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.course.CourseStudyDetailsActivity;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.course.adapter.CourseStudyAdapter;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.peldenix.lib.common.Refreshable;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.DensityUtil;

import java.util.List;

/**
 * 直播课程
 */

public class LiveCourseFragment2 extends BaseFragment<MainActivity, CourseManager> implements Refreshable {


    private RecyclerView recyclerView;
    private CourseStudyAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Next page to request. It is reset to 1 by any load with isRefresh true and increased by one
     * after every success, even one that returned no rows.
     */
    private int page = 1;

    private StudentSession userSession;
    /**
     * True from the start of an enterLive request until either of its callbacks runs. While it is
     * set, further start-class taps return at once, so only one request and one loading dialog are
     * active.
     */
    private boolean entering;

    /**
     * Set in onCreate so setUserVisibleHint can skip hints delivered before it.
     */
    private boolean created;
    private View emptyView;
    private TextView emptyText;
    private Button emptyButton;
    private ImageView emptyImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.layout_srl);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        setManager(CourseManager.getInstance(activity));
        // The session is read later, at each start-class event, for the user's head picture and
        // name.
        userSession = StudentSession.getInstance(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new CourseStudyAdapter();
        // createEmptyView assigns emptyView, which adjustEmptyPadding reads next. Reversing the
        // two calls would dereference null.
        adapter.h(createEmptyView());
        adjustEmptyPadding();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PaddingDecoration(getContext(), 7, 0, 0, 0));
        loadCourses(false);
    }


    @Override
    protected void initListener() {
        // The subject from the listener is passed on as lessonBrief. The head picture and name are
        // taken from the session at tap time.
        adapter.setStartClassListener(((courseId, lessonId, title, subject) -> {
            enterLive(courseId, lessonId, userSession.getHeadPic(), userSession.getUserName(), title, subject);
        }));

        // The position indexes into the adapter's n() list, and that row's getCourseMainId selects
        // the details screen to open.
        adapter.a(((BaseQuickAdapter.c) (adapter1, view, position) -> {
            CourseStudyDetailsActivity.start(view.getContext(), adapter.n().get(position).getCourseMainId());
        }));

        // Callback b continues from the stored page. Callback a passes true, which restarts from
        // page 1 and replaces the list.
        refreshLayout.a(new com.scwang.smartrefresh.layout.d.e() {
            @Override
            public void b(h refreshLayout) {
                loadCourses(false);
            }

            @Override
            public void a(h refreshLayout) {
                loadCourses(true);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) {
            return;
        }
        // Only a change to visible reloads, from page 1; becoming hidden triggers nothing.
        if (isVisibleToUser) {
            page = 1;
            loadCourses(true);
        }
    }

    private View createEmptyView() {
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        emptyText = emptyView.findViewById(R.id.empty_tv);
        emptyButton = emptyView.findViewById(R.id.empty_bt);
        emptyButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyButton.setOnClickListener(v -> HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_SENIOR));
        return emptyView;
    }

    /**
     * Called on every successful load, so it also reverts the network-error image and text left by
     * an earlier failure.
     */
    private void bindEmptyState() {
        emptyImage.setImageResource(R.drawable.empty_course);
        emptyText.setText("您还未购买学长课程");
        emptyButton.setText("约学长");
    }

    /**
     * Adds 80 dip of top padding to the empty view and makes the view returned by adapter.y() full
     * width with content height. It assumes that view already has RecyclerView.LayoutParams;
     * otherwise the cast throws.
     */
    private void adjustEmptyPadding() {
        emptyView.setPadding(0, DensityUtil.dip2px(getContext(), 80f), 0, 0);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adapter.y().getLayoutParams();
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        adapter.y().setLayoutParams(layoutParams);
    }

    /**
     * 课程列表载入
     */
    private void loadCourses(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        manager.loadCourses(page, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<CourseMain> list = manager.getCourseList();
                emptyView.setVisibility(View.VISIBLE);
                bindEmptyState();
                // A reset load clears the n() list and notifies the RecyclerView before any rows
                // reach b(). As a result, an empty result leaves no old rows behind.
                if (isRefresh) {
                    refreshLayout.p(true);
                    refreshLayout.r();
                    adapter.n().clear();
                    adapter.notifyDataSetChanged();
                    if (list != null && list.size() > 0) {
                        adapter.b(list);
                    }
                } else {
                    refreshLayout.q(true);
                    if (list != null && list.size() > 0) {
                        adapter.b(list);
                    } else {
                        refreshLayout.q();
                    }
                }
                page++;
            }

            @Override
            public void onReqFailed(int code, String reason) {
                emptyView.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.q(false);
                }
                // Code 2000 shows the reason as a toast, and code 4000 adds nothing. Any other
                // code shows the network-error image and the reason, but only while the adapter's
                // n() list is null or empty.
                if (code == 2000) {
                    ToastUtils.showWideToast(activity, reason);
                } else if (code != 4000) {
                    List<CourseMain> list = adapter.n();
                    if (list == null || list.size() <= 0) {
                        emptyImage.setImageResource(R.drawable.empty_network_error);
                        emptyText.setText(reason);
                    }
                }
            }
        });
    }


    @Override
    public void refreshData() {
        page = 1;
        loadCourses(true);
    }

    /**
     * @param lessonId    课程购买课时Id lessonId
     * @param portrait    用户头像
     * @param name        用户名
     * @param lessonTitle 课堂名称
     * @param lessonBrief 课堂Brief
     */
    private void enterLive(long courseId, final long lessonId, String portrait, final String name, final String lessonTitle, final String lessonBrief) {
        // A second call while a request is pending is dropped, not queued.
        if (entering){
            return;
        }
        entering = true;
        // The loading dialog is closed in both callbacks, so every request that shows it also
        // dismisses it.
        activity.showLoadingDialog();
        manager.enterLive(courseId, lessonId, portrait, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                activity.closeLoadingDialog();
                EnterBean enterBean = manager.getEnterBean();
                // A success that yields no EnterBean gets the same toast as a failed request.
                if (enterBean != null) {
                    // LiveActivity gets the enter code, course time and web URL from the
                    // EnterBean, plus the name, brief, ids and title passed into enterLive.
                    LiveActivity.start(activity, enterBean.getEnterCode(), name, enterBean.getCourseTime(), enterBean.getWebUrl(), lessonBrief, courseId, lessonTitle, lessonId);
                } else {
                    ToastUtils.showWideToast(activity, "进入手机课堂失败，请刷新后再试");
                }
                // Cleared only after the screen is started or the toast is shown, which lets the
                // next tap through.
                entering = false;
            }

            @Override
            public void onReqFailed(int code, String reason) {
                activity.closeLoadingDialog();
                ToastUtils.showWideToast(activity, "进入手机课堂失败，请刷新后再试");
                entering = false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recyclerview;
    }

}
