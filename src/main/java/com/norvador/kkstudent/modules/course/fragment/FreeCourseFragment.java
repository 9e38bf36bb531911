/*
 * Shows a list of free courses inside Help4FreeActivity, with pull gestures, a NameListAdapter
 * created with no items and an empty-state view reading 暂时没有相关课程~ ("no related courses for now").
 * initView finds the SmartRefreshLayout and RecyclerView, and initData builds the list and empty
 * view on top of them. initListener answers both refresh gestures. The class itself never requests
 * data, so the list keeps whatever it was created with.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.course.Help4FreeActivity;
import com.norvador.kkstudent.modules.homePage.adapter.NameListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.peldenix.lib.utils.DensityUtils;

public class FreeCourseFragment extends BaseFragment<Help4FreeActivity, CourseManager> {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private NameListAdapter adapter;
    private boolean created;

    private View emptyView;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recyclerview;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.layout_srl);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        // initData relies on initView having run first, because recyclerView is used right away.
        setCourseManager(CourseManager.getInstance(activity));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new NameListAdapter(null);

        // The empty view must be built before adjustEmptyViewLayout runs, because that method pads
        // emptyView and reads layout params from the view returned by adapter.y().
        adapter.h(createEmptyView());
        adjustEmptyViewLayout();

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PaddingDecoration(getContext(), 7, 0, 0, 0));
    }

    @Override
    protected void initListener() {
        // Each callback only calls r(true) or s(true) on the layout it receives; neither one loads
        // data.
        refreshLayout.a(new com.scwang.smartrefresh.layout.d.e() {
            @Override
            public void b(h refreshlayout) {
                refreshlayout.r(true);
            }

            @Override
            public void a(h refreshlayout) {
                refreshlayout.s(true);
            }
        });
    }

    private View createEmptyView() {
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_tv);

        setEmptyText();
        return emptyView;
    }

    private void setEmptyText() {
        emptyImageView.setImageResource(R.drawable.empty_course);
        emptyTextView.setText("暂时没有相关课程~");
    }

    /**
     * Adds 80 dp of top padding, converted to pixels, and makes the view from y() full width with
     * wrap-content height; the cast assumes that view's current params are
     * RecyclerView.LayoutParams.
     */
    private void adjustEmptyViewLayout() {
        emptyView.setPadding(0, DensityUtils.dp2px(getContext(), 80), 0, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adapter.y().getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        adapter.y().setLayoutParams(params);
    }
}
