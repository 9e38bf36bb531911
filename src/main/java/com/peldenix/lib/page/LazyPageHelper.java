package com.peldenix.lib.page;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.peldenix.lib.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 记录页面所在的容器. 各页面接口(LazyPage, AttachablePage, PagerItem, ContainerAware, Loadable, Refreshable, EmptyStateHost)
 * 的 attach/bind 与 isLoaded/isReady 都由这里实现.
 */
public final class LazyPageHelper {

    //值也是弱引用: 容器经Activity引用着页面本身, 强引用会让页面和Activity永远不被回收
    private static final Map<Object, WeakReference<ViewGroup>> CONTAINERS = new WeakHashMap<>();

    private LazyPageHelper() {
    }

    public static synchronized void attachToContainer(Object page, ViewGroup container) {
        if (container == null) CONTAINERS.remove(page);
        else CONTAINERS.put(page, new WeakReference<>(container));
    }

    public static synchronized ViewGroup getContainer(Object page) {
        WeakReference<ViewGroup> container = CONTAINERS.get(page);
        return container == null ? null : container.get();
    }

    /** 页面已挂到容器上, 视图还在, 且(基类页面)已完成懒加载 */
    public static boolean isLoaded(Object page) {
        if (getContainer(page) == null) return false;
        if (page instanceof Fragment && ((Fragment) page).getView() == null) return false;
        return !(page instanceof BaseFragment) || ((BaseFragment) page).isPageLoaded();
    }

    /** 容器存在且可见 */
    public static boolean isShown(Object page) {
        ViewGroup container = getContainer(page);
        return container != null && container.getVisibility() == View.VISIBLE;
    }
}
