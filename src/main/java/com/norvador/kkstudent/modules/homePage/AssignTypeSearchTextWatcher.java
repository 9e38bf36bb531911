/*
 * Connects a text field to AssignTypeSearchActivity: each completed edit reaches onSearchChanged
 * through afterTextChanged with the whole current Editable, while beforeTextChanged and
 * onTextChanged add nothing of their own and pass their arguments and this watcher to
 * TextWatcherDefaults.
 */
package com.norvador.kkstudent.modules.homePage;

import android.text.Editable;

import com.peldenix.lib.listener.SimpleTextWatcher;
import com.peldenix.lib.listener.TextWatcherDefaults;

final class AssignTypeSearchTextWatcher implements SimpleTextWatcher {
    private final AssignTypeSearchActivity assignTypeSearchActivity;

    AssignTypeSearchTextWatcher(AssignTypeSearchActivity assignTypeSearchActivity) {
        this.assignTypeSearchActivity = assignTypeSearchActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherDefaults.onTextChanged(this, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        assignTypeSearchActivity.onSearchChanged(s);
    }
}
