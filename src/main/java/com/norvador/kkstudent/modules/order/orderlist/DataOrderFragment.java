/*
 * Shows the user's data (product) orders as a paged vertical list, fetched with
 * OrderManager.loadDataOrders and read back with getDataOrders(). The list switches between the
 * RecyclerView, an empty view and a no-network view. The refresh-layout listener and the request
 * callbacks share pageParams: it is raised before a load-more, reset for a refresh, and moved back
 * when a load-more cannot complete. setupList must run before bindListeners and reloadData,
 * because both use adapter and pageParams directly. Tapping an order opens a payment screen or a
 * product info screen, chosen by its status.
 */
package com.norvador.kkstudent.modules.order.orderlist;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.OrderManager;
import com.norvador.kkstudent.model.Orders;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.course.MajorInfoActivity;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.modules.order.adapter.ProductOrderAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.loader.Loadable;
import com.peldenix.lib.loader.LoaderHelper;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.PageRequest;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.NetworkUtils;

public class DataOrderFragment extends BaseFragment2 implements Loadable {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private RelativeLayout noNetView;
    private ProductOrderAdapter adapter;
    /**
     * Page cursor sent with every loadDataOrders call, with 20 orders per page.
     */
    private PageRequest pageParams;

    @Override
    protected void reloadData() {
        // The page is reset before u() so the reload starts again from the first page; pageParams
        // must already have been created in setupList.
        pageParams.page = 1;
        refreshLayout.u();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_order;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.fm_data_order_srl);
        recyclerView = view.findViewById(R.id.fm_data_order_rv);
        emptyView = view.findViewById(R.id.my_order_empty);
        noNetView = view.findViewById(R.id.my_order_no_net);
    }

    @Override
    protected void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no rows; rows are added only by adapter.a or adapter.b in
        // loadOrders.
        adapter = new ProductOrderAdapter(null);
        recyclerView.setAdapter(adapter);
        // pageParams survives a repeated setupList call, but its page and size are set again each
        // time.
        if (pageParams == null) {
            pageParams = new PageRequest();
        }
        pageParams.page = 1;
        pageParams.pageSize = 20;
    }

    @Override
    protected void bindListeners() {
        // b raises the page and loads with refresh=false, appending results; a sets page 1 and
        // loads with refresh=true.
        refreshLayout.a(new e() {
            @Override
            public void b(h refreshLayout) {
                //加载更多
                pageParams.page++;
                loadOrders(false);
            }

            @Override
            public void a(h refreshLayout) {
                //刷新
                pageParams.page = 1;
                loadOrders(true);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getOrderStatus() must be non-null, because equals is called on it.
                Orders order = (Orders) adapter.f(position);
                // Status "1" starts DataConfirmPayActivity with the main order number under the
                // extra key "orderNo". This uses startActivity, not a result request. Status "2"
                // opens MajorInfoActivity with the product id, teacher id and product name. Other
                // statuses do nothing.
                if(order.getOrderStatus().equals("1")){
                    //待支付
                    Intent intent = new Intent(activity,DataConfirmPayActivity.class);
                    intent.putExtra("orderNo",order.getMainOrderNo());
                    startActivity(intent);
                }else if(order.getOrderStatus().equals("2")){
                    MajorInfoActivity.start(activity,order.getProductId(),order.getTeacherId(),order.getProductName());
                }

            }
        });
    }

    @Override
    public void onRetry() {
        reloadData();
    }


    private void loadOrders(boolean refresh) {
        // With no network the request is skipped: a toast is shown, emptyView is hidden and
        // noNetView is shown, and the RecyclerView keeps its current visibility.
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            emptyView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            if (refresh) {
                refreshLayout.o();
            } else {
                // The listener has already raised the page for this load-more, so it is lowered;
                // for example, 4 goes back to 3, and the next attempt asks for 4 again.
                refreshLayout.p();
                pageParams.page--;
            }
            return;
        }

        activity.showLoadingDialog();
        OrderManager.getInstance(activity).loadDataOrders(pageParams, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取资料订单列表成功" + OrderManager.getInstance(activity).getDataOrders().size());
                activity.closeLoadingDialog();
                // On refresh, non-empty results go to adapter.a with the list shown. An empty
                // result keeps the adapter's existing rows on screen if there are any. Only an
                // empty result with no rows shows emptyView.
                if (refresh) {
                    if (OrderManager.getInstance(activity).getDataOrders().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        noNetView.setVisibility(View.GONE);
                        adapter.a(OrderManager.getInstance(activity).getDataOrders());
                    } else if (adapter.n() != null && adapter.n().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        noNetView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        noNetView.setVisibility(View.GONE);
                    }
                    refreshLayout.o();
                    refreshLayout.r();
                } else {
                    // On load-more an empty page calls q() and keeps the raised page number, so
                    // the next load-more skips ahead by one more page.
                    refreshLayout.p();
                    if (OrderManager.getInstance(activity).getDataOrders().size() > 0) {
                        adapter.b(OrderManager.getInstance(activity).getDataOrders());
                    } else {
                        refreshLayout.q();
                    }
                }
            }

            @Override
            public void onReqFailed(int errcode, String errmsg) {
                LogUtils.log("获取资料订单列表失败");
                activity.closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errmsg);
                // A refresh failure only calls o(). A load-more failure calls p() and lowers the
                // page so the same page is fetched next time.
                if (refresh) {
                    refreshLayout.o();
                } else {
                    refreshLayout.p();
                    //加载失败时回退页码
                    pageParams.page--;
                }
                // After a failure the list stays visible if the adapter already has rows.
                // Otherwise noNetView is shown, for any errcode.
                if (adapter.n().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    noNetView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    noNetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void attachLoader(ViewGroup container) {
        // Loader attachment and the loaded check both go through LoaderHelper with this fragment
        // as the key.
        LoaderHelper.attach(this, container);
    }

    @Override
    public boolean isLoaded() {
        return LoaderHelper.isLoaded(this);
    }
}
