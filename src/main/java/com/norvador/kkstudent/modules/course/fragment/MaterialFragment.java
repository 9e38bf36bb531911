/*
 * Shows the student's purchased MaterialOrder entries in a paged RecyclerView, with an empty state
 * whose button opens HomeTypeSearchActivity for TYPE_FILE. initData wires the adapter and empty
 * view and starts the first load. The refresh callbacks, setUserVisibleHint and refreshData also
 * call loadMaterials. That method asks CourseManager for 20 orders of the current page for the
 * session's student, reads them from manager.getMaterialOrders() on success, and advances the
 * shared page counter.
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

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.MaterialOrder;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.course.adapter.MaterialOrderAdapter;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.peldenix.lib.common.Refreshable;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.DensityUtil;

import java.util.List;

public class MaterialFragment extends BaseFragment<MainActivity, CourseManager> implements Refreshable {

    private RecyclerView recyclerView;
    private MaterialOrderAdapter materialAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Next page to request, starting at 1. A load with isRefresh true first resets it to 1, and
     * each success adds one.
     */
    private int page = 1;

    /**
     * Read at every load to obtain the student id sent with the request.
     */
    private StudentSession userSession;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyButton;

    /**
     * Set in onCreate. setUserVisibleHint returns early until then, so an early hint starts no
     * request.
     */
    private boolean created;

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
        userSession = StudentSession.getInstance(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        materialAdapter = new MaterialOrderAdapter();
        // createEmptyView assigns emptyView, which adjustEmptyPadding dereferences next, so this
        // order is required.
        materialAdapter.h(createEmptyView());
        adjustEmptyPadding();
        recyclerView.setAdapter(materialAdapter);
        recyclerView.addItemDecoration(new PaddingDecoration(getContext(), 7, 0, 0, 0));
        // The first load passes false: it keeps page 1 and takes the non-reset branch on success.
        loadMaterials(false);
    }

    @Override
    protected void initListener() {
        // Callback b continues from the stored page. Callback a passes true, restarting at page 1
        // and replacing the list.
        refreshLayout.a(new com.scwang.smartrefresh.layout.d.e() {
            @Override
            public void b(h refreshLayout) {
                loadMaterials(false);
            }

            @Override
            public void a(h refreshLayout) {
                loadMaterials(true);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) {
            return;
        }
        // Only a change to visible reloads, from page 1; becoming hidden does nothing.
        if (isVisibleToUser) {
            page = 1;
            loadMaterials(true);
        }
    }

    private View createEmptyView() {
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        emptyText = emptyView.findViewById(R.id.empty_tv);
        emptyButton = emptyView.findViewById(R.id.empty_bt);
        emptyButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyButton.setOnClickListener(v -> HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_FILE));
        return emptyView;
    }

    /**
     * Runs on every successful load, which also replaces the network-error image and text set by
     * an earlier failure.
     */
    private void bindEmptyState() {
        emptyImage.setImageResource(R.drawable.empty_course);
        emptyText.setText("您还未购买考研资料");
        emptyButton.setText("去买资料");
    }

    /**
     * Adds 80 dip of top padding via DensityUtil.dip2px, then sets the view from
     * materialAdapter.y() to full width and content height. The cast requires that view to already
     * hold RecyclerView.LayoutParams.
     */
    private void adjustEmptyPadding() {
        emptyView.setPadding(0, DensityUtil.dip2px(activity, 80f), 0, 0);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) materialAdapter.y().getLayoutParams();
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        materialAdapter.y().setLayoutParams(layoutParams);
    }



    @Override
    public void refreshData() {
        page = 1;
        loadMaterials(true);
    }

    private void loadMaterials(final boolean isRefresh) {
        if (isRefresh){
            page = 1;
        }
        // With no student in the session the request is still sent, using id 0L.
        manager.loadMaterialOrders(userSession.getStudent() == null ? 0L : userSession.getStudent().getStudentId(), page, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<MaterialOrder> list = manager.getMaterialOrders();
                emptyView.setVisibility(View.VISIBLE);
                bindEmptyState();
                // A reset load clears the n() list and notifies before new rows reach b(), so an
                // empty result shows no stale rows.
                if (isRefresh){
                    refreshLayout.p(true);
                    refreshLayout.r();
                    materialAdapter.n().clear();
                    materialAdapter.notifyDataSetChanged();
                    if (list != null && list.size() > 0){
                        materialAdapter.b(list);
                    }
                }else {
                    refreshLayout.q(true);
                    if (list != null && list.size() > 0){
                        materialAdapter.b(list);
                    }else {
                        refreshLayout.q();
                    }
                }
                // For example, after pages 1 and 2 succeed, page is 3; an empty page 3 still moves
                // it to 4.
                page ++;
            }

            @Override
            public void onReqFailed(int code, String reason) {
                emptyView.setVisibility(View.VISIBLE);
                if (isRefresh){
                    refreshLayout.p(false);
                }else {
                    refreshLayout.q(false);
                }
                // Code 2000 shows the reason as a toast, and code 4000 does nothing further. Any
                // other code shows the network-error image and reason, but only while the
                // adapter's n() list is null or empty.
                if (code == 2000){
                    ToastUtils.showWideToast(activity, reason);
                }else if (code != 4000){
                    List<MaterialOrder> list = materialAdapter.n();
                    if (list == null || list.size() <= 0) {
                        emptyImage.setImageResource(R.drawable.empty_network_error);
                        emptyText.setText(reason);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recyclerview;
    }

}
