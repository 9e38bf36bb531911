package com.norvador.kkstudent.modules.base;

import android.content.Context;

import com.norvador.kkstudent.manager.BaseManager;

/**
 * 页面Fragment基类: 钩子与懒加载见 com.peldenix.lib.base.BaseFragment;
 * 这里加上所属Activity和数据管理类(manager/repository/courseManager 三个名字同一个角色).
 */
public abstract class BaseFragment<A extends BaseActivity, M extends BaseManager> extends com.peldenix.lib.base.BaseFragment {

    protected A activity;
    protected A mActivity;
    protected M manager;
    protected M repository;
    protected M courseManager;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (A) getActivity();
        mActivity = activity;
    }

    protected void setManager(M manager) {
        this.manager = manager;
        this.repository = manager;
        this.courseManager = manager;
    }

    protected void setRepository(M repository) {
        setManager(repository);
    }

    protected void setCourseManager(M courseManager) {
        setManager(courseManager);
    }
}
