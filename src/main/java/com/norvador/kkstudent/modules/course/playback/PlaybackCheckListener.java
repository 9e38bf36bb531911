/*
 * Passes every checked-state change of a compound button straight to
 * ControlListener.onShowHideChanged, with the button and the new state unchanged; create is the
 * only way to build one.
 */
package com.norvador.kkstudent.modules.course.playback;

import android.widget.CompoundButton;

final class PlaybackCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ControlPresenter.ControlListener listener;

    private PlaybackCheckListener(ControlPresenter.ControlListener controlListener) {
        listener = controlListener;
    }

    static CompoundButton.OnCheckedChangeListener create(ControlPresenter.ControlListener l) {
        return new PlaybackCheckListener(l);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        listener.onShowHideChanged(compoundButton, isChecked);
    }
}
