/*
 * Contract for objects that drop their references and listeners when their owner is torn down.
 */
package com.zenvabex.rongyunui.presenter;

/**
 * 内存管理
 */
public interface Releasable {
    void release();
}
