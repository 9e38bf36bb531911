package com.peldenix.lib.listener;

/** SimpleTextWatcher 的默认回调：不做处理 */
public final class TextWatcherDefaults {

    public static void beforeTextChanged(SimpleTextWatcher watcher, CharSequence s, int start, int count, int after) {
        // 默认不处理
    }

    public static void onTextChanged(SimpleTextWatcher watcher, CharSequence s, int start, int before, int count) {
        // 默认不处理
    }
}
