package com.norvador.kkstudent.modules.base;

import com.norvador.kkstudent.manager.BaseManager;

/**
 * 与 BaseFragment 同一个基类 (同样的钩子与懒加载).
 */
public abstract class BaseFragment2<A extends BaseActivity, M extends BaseManager> extends BaseFragment<A, M> {
}
