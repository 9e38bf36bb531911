/*
 * Keeps a bottom tool panel and the soft keyboard from showing at the same time. A global-layout
 * observer on the root view reports keyboard visibility. When the keyboard appears, the panel is
 * hidden and the input listener is told. Showing the panel hides the keyboard first, and hiding it
 * through updateVisibility brings the keyboard back. Every panel visibility change is reported to
 * the state listener, and release removes the layout observer.
 */
package com.zenvabex.rongyunui.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvabex.rongyunui.audio.KeyboardUtils;

/**
 * 底部面板，用户录音，表情，等操作管理
 */
public class InputPanel implements Releasable {
    private ViewGroup panel;
    private OnPanelStateListener stateListener;
    private OnInputStateListener inputListener;

    /**
     * Records that the keyboard has already been reported as shown, so repeated layout callbacks
     * while it stays open do not hide the panel or notify the listener again.
     */
    private boolean keyboardShown = false;
    private View rootView;
    private EditText inputField;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardObserver;

    public InputPanel(View rootView, ViewGroup panel, EditText inputField) {
        this.rootView = rootView;
        this.panel = panel;
        this.inputField = inputField;

        registerKeyboardListener();
    }

    private void registerKeyboardListener() {
        keyboardObserver = KeyboardUtils.observeKeyboardVisibility(rootView, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean isShow) {
                // 获得焦点，自动弹出键盘
                if (isShow && !keyboardShown) {
                    // isShow is true on this path, so the panel is hidden.
                    setPanelVisible(!isShow);
                    if (inputListener != null) {
                        inputListener.onStateChanged(true);
                    }
                    keyboardShown = true;
                }
                // Resetting on hide lets the next keyboard appearance be handled again.
                if (!isShow) {
                    keyboardShown = false;
                }
            }

        });
    }

    public void setPanelListener(OnPanelStateListener listener) {
        this.stateListener = listener;
    }

    public void setInputListener(OnInputStateListener listener) {
        this.inputListener = listener;
    }

    /**
     * 底部显示各种工具类
     */
    public void updateVisibility(boolean shown) {
        setPanelVisible(shown);
        if (!shown) {
            // 显示键盘
            showKeyboard();
        }
    }

    /**
     * Showing the panel hides the keyboard and clears the field's focus first. The state listener
     * is notified in both directions, even when the visibility did not actually change.
     */
    public void setPanelVisible(final boolean visible) {
        if (!visible) {
            // 隐藏
            panel.setVisibility(View.GONE);
        } else {
            hideKeyboard(true);
            // 显示工作面板
            panel.setVisibility(View.VISIBLE);
        }

        if (stateListener != null) {
            stateListener.onStateChanged(visible);
        }

    }

    public void hideKeyboard(boolean resetFocus) {

        InputMethodManager imm =
                (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (resetFocus && inputField != null) {
            inputField.clearFocus();
        }
    }


    public void showKeyboard() {
        if (inputField == null) return;
        // The field must hold focus before showSoftInput, which targets it; requestFocusFromTouch
        // also covers touch mode.
        inputField.requestFocus();
        inputField.requestFocusFromTouch();

        InputMethodManager imm =
                (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);

    }

    @Override
    public void release() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardObserver);

        if (rootView != null) {
            rootView = null;
        }

        if (panel != null) {
            panel = null;
        }

        if (stateListener != null) {
            stateListener = null;
        }

        if (inputListener != null) {
            inputListener = null;
        }
    }

    public interface OnPanelStateListener {
        void onStateChanged(boolean visisble);
    }

    public interface OnInputStateListener {
        void onStateChanged(boolean visisble);
    }

}
