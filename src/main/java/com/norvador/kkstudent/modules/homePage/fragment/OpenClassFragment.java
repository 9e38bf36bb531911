/*
 * Shows a paged, pull-to-refresh list of open-class courses for one subject, with the subject id
 * taken from the fragment arguments. initData sets up the adapter with a hidden empty view and
 * loads the first page; the refresh listener either loads the next page or reloads page one, and
 * both paths go through loadCourses, which owns the page counter. Each response makes the empty
 * view visible, and a failure with an empty list turns it into a network-error message.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.model.LBCourse;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.homePage.OpenClassActivity;
import com.norvador.kkstudent.modules.homePage.adapter.OpenClassAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.DensityUtil;

import java.util.List;

/**
 * OpenClass fragment
 */
public class OpenClassFragment extends BaseFragment<OpenClassActivity, StudentRepository> {

    private OpenClassAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Read from the "subjectId" argument; stays 0 when the fragment has no arguments.
     */
    private long subjectId;
    /**
     * Next page to request: reset to 1 on refresh and raised after every successful response, even
     * an empty one.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recyclerview;
    }

    @Override
    protected void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.layout_srl);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        setRepository(StudentRepository.getInstance(activity));
        if (getArguments() != null) {
            subjectId = getArguments().getLong("subjectId");
        }

        //课程列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new OpenClassAdapter();
        adapter.h(createEmptyView());
        setupEmptyLayout();

        recyclerView.setAdapter(adapter);
        // Adds 5dp of space above only the item at layout position 0, leaving the other items
        // untouched.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params.getViewLayoutPosition() == 0) {
                    outRect.top = DensityUtil.dp2px(KKStudentApp.getAppContext(), 5);
                }
            }
        });
        loadCourses(subjectId, false);
    }

    @Override
    protected void initListeners() {
        // b loads the next page; a reloads from page one.
        refreshLayout.a(new e() {
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadCourses(subjectId, false);
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadCourses(subjectId, true);
            }
        });
    }

    private View createEmptyView() {
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        emptyText = emptyView.findViewById(R.id.empty_tv);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    private void showEmptyTips() {
        emptyImage.setImageResource(R.drawable.empty_course);
        emptyText.setText("暂时没有相关课程!");
    }

    private void setupEmptyLayout() {
        emptyView.setPadding(0, DensityUtil.dp2px(activity, 80), 0, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adapter.y().getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        adapter.y().setLayoutParams(params);
    }

    private void loadCourses(long subjectId, final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        repository.loadLbCourses(subjectId, page, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // Courses are read back from the repository by subject id, so the same subject
                // must be passed to both calls.
                List<LBCourse> lbCourses = repository.getLbCourses(subjectId);
                // The empty view stays GONE until the first response, so it does not flash before
                // data arrives.
                emptyView.setVisibility(View.VISIBLE);
                // On refresh the old items are cleared first; with no new courses the adapter is
                // only notified, so the cleared list is redrawn.
                if (isRefresh) {
                    refreshLayout.p(true);
                    refreshLayout.r();
                    adapter.n().clear();
                    if (lbCourses != null && lbCourses.size() > 0) {
                        adapter.b(lbCourses);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    refreshLayout.q(true);
                    if (lbCourses != null && lbCourses.size() > 0) {
                        adapter.b(lbCourses);
                    } else {
                        refreshLayout.q();
                    }
                }
                // Runs after every success, putting back the no-course image and text over any
                // network-error state left by an earlier failure.
                showEmptyTips();
                page++;
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                emptyView.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.q(false);
                }
                // Code 2000 shows a toast and code 4000 does nothing; other codes show the
                // network-error image and message only while the list holds no courses.
                if (errorCode == 2000) {
                    ToastUtils.showWideToast(activity, errorMsg);
                } else if (errorCode != 4000) {
                    List<LBCourse> courses = adapter.n();
                    if (courses == null || courses.size() <= 0) {
                        emptyImage.setImageResource(R.drawable.empty_network_error);
                        emptyText.setText(errorMsg);
                    }
                }
            }
        });
    }
}
