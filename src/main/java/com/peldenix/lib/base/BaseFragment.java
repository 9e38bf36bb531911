package com.peldenix.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.lib.page.LazyPageHelper;

/**
 * Fragment基类. 视图创建后依次调用: 视图钩子 -> initData() -> 监听钩子 -> onPostInit();
 * 视图只创建一次: 翻页容器销毁视图后再显示时沿用原视图, 钩子不再重跑.
 * 页面第一次对用户可见时调用 onLazyLoad() (默认即 loadData() 与 reloadData()), 每次可见/不可见时调用 onPageShow()/onPageHide().
 * 页面所在的容器由 LazyPageHelper 记录 (各页面接口的 attach/bind 方法都走这里).
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected View rootView;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean isViewReady;
    private boolean loaded;
    private boolean resumed;
    private boolean pageShown;
    private boolean viewInited;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        LazyPageHelper.attachToContainer(this, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewInited) {
            setViewReady(true);
            return;
        }
        viewInited = true;
        //视图
        initView(view);
        initViews(view);
        initViews();
        bindViews(view);
        findViews(view);
        setupView();
        initPager();
        initRecyclerView();
        setupList();
        //数据
        initData();
        //监听
        initListener();
        initListeners();
        bindListeners();
        setListener();
        setListeners();
        onPostInit();
        setViewReady(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        dispatchPageShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        dispatchPageShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchPageShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchPageShown();
    }

    @Override
    public void onDestroyView() {
        setViewReady(false);
        super.onDestroyView();
    }

    /** 页面可见性变化时: 第一次可见做懒加载, 再通知 onPageShow()/onPageHide() */
    private void dispatchPageShown() {
        boolean shown = isViewReady && resumed && getUserVisibleHint() && !isHidden();
        if (shown == pageShown) return;
        pageShown = shown;
        if (shown) {
            if (!loaded) {
                loaded = true;
                onLazyLoad();
            }
            onPageShow();
        } else {
            onPageHide();
        }
    }

    public void setViewReady(boolean ready) {
        isViewReady = ready;
        dispatchPageShown();
    }

    public void setPrepared(boolean prepared) {
        setViewReady(prepared);
    }

    /** true: 下次可见时重新加载; false: 已加载完成 */
    protected void setLoading(boolean loading) {
        loaded = !loading;
    }

    /** 懒加载是否已完成 */
    public boolean isPageLoaded() {
        return loaded;
    }

    // ---- 页面操作 (翻页容器通过 getCurrentFragment() 调用) ----
    public void loadData() {
    }

    public void refreshData() {
        onRefresh();
    }

    public void onRefresh() {
        loadData();
    }

    public void loadMore(ViewGroup refreshLayout) {
        onLoadMore(refreshLayout);
    }

    public void onLoadMore(ViewGroup refreshLayout) {
    }

    public boolean isNoMoreData() {
        return false;
    }

    public void onRetry() {
        loadData();
    }

    // ---- 钩子 (子类按需覆盖) ----
    protected void onLazyLoad() {
        loadData();
        reloadData(); // 订单列表页的首次加载钩子
    }

    protected void onPageShow() {
    }

    protected void onPageHide() {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initViews() {
    }

    protected void bindViews(View view) {
    }

    protected void findViews(View view) {
    }

    protected void setupView() {
    }

    protected void initPager() {
    }

    protected void initRecyclerView() {
    }

    protected void setupList() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setListener() {
    }

    protected void setListeners() {
    }

    protected void onPostInit() {
    }

    protected void reloadData() {
    }

    protected void finishRefresh() {
    }

    protected void hideNewIcon() {
    }
}
