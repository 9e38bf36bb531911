/*
 * Drives a video player's custom control overlay. It finds the back, play, zoom, show/hide and two
 * seek-bar views in the supplied layout, and sends their clicks and drags to the bound
 * BJPlayerView or to a ControlListener. It also shows the player's duration, position, play state,
 * loading and error callbacks. The player arrives through whichever onBind call comes first, so
 * player actions do nothing until then. Cached duration and position are pushed to both seek bars
 * and the time text together, and the seeking flag holds back position updates after
 * restartPlayback until play is pressed again.
 */
package com.norvador.kkstudent.modules.course.playback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.CenterViewStatus;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.util.TimeUtils;

public class ControlPresenter implements IPlayerBottomContact.BottomView, IPlayerCenterContact.CenterView,
        IPlayerTopContact.TopView {
    private View rootView;
    private final ControlListener listener;

    private ImageButton backButton;
    private CheckBox showHideCheckBox;
    private SeekBar landSeekBar;
    private ImageButton playButton;
    private TextView timeText;
    private SeekBar seekBar;
    private ImageButton zoomButton;

    private BJPlayerView player;

    /**
     * Last values reported by the player; position is also reset to 0 by restartPlayback.
     */
    private int duration, position;
    /**
     * While true, setCurrentPosition ignores player updates; set by restartPlayback and cleared
     * only by the play button's resume branch.
     */
    private boolean seeking;

    public ControlPresenter(View view, ControlListener controlListener) {
        if (view == null)
            throw new NullPointerException("control view is null");
        if (controlListener == null)
            throw new NullPointerException("OnPlaybackListener is null");

        rootView = view;
        listener = controlListener;

        // Views must be looked up first, since bindListeners attaches handlers to the fields
        // initViews fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageButton) rootView.findViewById(R.id.playback_control_back_ib);
        showHideCheckBox = (CheckBox) rootView.findViewById(R.id.playback_show_hide_video_cb);
        landSeekBar = (SeekBar) rootView.findViewById(R.id.playback_control_land_seek_bar);
        playButton = (ImageButton) rootView.findViewById(R.id.playback_control_play_ib);
        timeText = (TextView) rootView.findViewById(R.id.playback_control_time_tv);
        seekBar = (SeekBar) rootView.findViewById(R.id.playback_control_seek_bar);
        zoomButton = (ImageButton) rootView.findViewById(R.id.playback_control_zoom_ib);
    }

    private void bindListeners() {

        backButton.setOnClickListener(v -> listener.onBackClick());
        // Pausing updates the icon at once; resuming clears seeking so position callbacks are
        // applied again after a restart.
        playButton.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pauseVideo();
                setIsPlaying(false);
            } else {
                player.playVideo();
                seeking = false;
            }
        });
        // Seeks only when a drag ends, so the setProgress calls made by refreshProgress never move
        // playback.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean tracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player == null) {
                    return;
                }
                // tracking confirms the drag began on this bar; it is reset afterwards so a stop
                // event without a start does not seek.
                if (tracking) {
                    int process = seekBar.getProgress();
                    player.seekVideo(process);
                }
                tracking = false;
            }

        });
        // Same drag-to-seek logic for the landscape bar, with its own tracking flag.
        landSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean tracking;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player == null) {
                    return;
                }
                if (tracking) {
                    int process = seekBar.getProgress();
                    player.seekVideo(process);
                }
                tracking = false;
            }

        });
        zoomButton.setOnClickListener(v -> listener.onZoomClick());
        showHideCheckBox.setOnCheckedChangeListener(PlaybackCheckListener.create(listener));
    }

    /**
     * Renders the cached values. The second formatTime argument is true once duration reaches
     * 3600, so duration 4000 with position 90 formats the current time with that flag set. With
     * duration 0, both bars are forced to progress 0.
     */
    private void refreshProgress() {

        String endTimeStr = TimeUtils.formatTime(duration);
        String currTimeStr = TimeUtils.formatTime(position, duration >= 3600);
        timeText.setText(currTimeStr + "/" + endTimeStr);

        seekBar.setProgress(duration == 0 ? 0 : position);
        landSeekBar.setProgress(duration == 0 ? 0 : position);
    }

    @Override
    public void onBind(IPlayerTopContact.IPlayer iPlayer) {
        // Only the first bind of any of the three kinds stores the player; the cast fails if the
        // player is not a BJPlayerView.
        if (player == null) {
            player = (BJPlayerView) iPlayer;
            player.setForbidConfiguration(true);
        }
    }

    @Override
    public void onBind(IPlayerBottomContact.IPlayer iPlayer) {
        if (player == null) {
            player = (BJPlayerView) iPlayer;
            player.setForbidConfiguration(true);
        }
    }

    /**
     * Requires a bound player. Setting seeking first keeps late position callbacks from
     * overwriting the 0 that refreshProgress shows.
     */
    public void restartPlayback() {
        seeking = true;
        position = 0;
        refreshProgress();
        player.seekVideo(position);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    /**
     * Both bars use the duration as their max, so progress and seek values are in the same units
     * as positions.
     */
    @Override
    public void setDuration(int i) {
        duration = i;
        seekBar.setMax(duration);
        landSeekBar.setMax(duration);
    }

    @Override
    public void setCurrentPosition(int i) {
        if (seeking)
            return;
        position = i;
        refreshProgress();
    }

    @Override
    public void onBufferingUpdate(int i) {

    }

    /**
     * Called by the player and by the pause branch; shows the pause icon while playing.
     */
    @Override
    public void setIsPlaying(boolean b) {
        if (b)
            playButton.setImageResource(R.drawable.ic_pause);
        else
            playButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void setSeekBarDraggable(boolean b) {

    }

    @Override
    public CenterViewStatus getStatus() {
        return null;
    }

    @Override
    public void onBind(IPlayerCenterContact.IPlayer iPlayer) {
        if (player == null) {
            player = (BJPlayerView) iPlayer;
            player.setForbidConfiguration(true);
        }
    }

    /**
     * Loading display is left to the host; the message is ignored.
     */
    @Override
    public void showLoading(String s) {
        listener.setLoading(true);
    }

    @Override
    public void dismissLoading() {
        listener.setLoading(false);
    }

    @Override
    public void showProgressSlide(int i) {

    }

    /**
     * Toasts the message text; the error code is not used.
     */
    @Override
    public void showError(int i, String s) {
        ToastUtils.showWideToast(rootView.getContext(),s);
    }

    @Override
    public void showError(int i, int i1) {

    }

    @Override
    public void showWarning(String s) {
        ToastUtils.showWideToast(rootView.getContext(),s);
    }

    @Override
    public void showBrightnessSlide(int i) {

    }

    @Override
    public void showVolumeSlide(int i, int i1) {

    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void setOrientation(int i) {

    }

    @Override
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    @Override
    public boolean onBackTouch() {
        return false;
    }

    @Override
    public void onVideoInfoLoaded(VideoItem videoItem) {

    }

    @Override
    public void updateDefinition() {

    }

    public ImageButton getZoomButton() {
        return zoomButton;
    }


    /**
     * Landscape shows the show/hide toggle and the landscape bar in place of the portrait bar.
     * Both bars stay updated, so switching keeps the position.
     */
    public void setLandscape(boolean b) {
        if (b) {
            showHideCheckBox.setVisibility(View.VISIBLE);
            landSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
        } else {
            showHideCheckBox.setVisibility(View.GONE);
            landSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks the host screen implements; onShowHideChanged arrives through
     * PlaybackCheckListener.
     */
    public interface ControlListener {

        void onBackClick();

        void onZoomClick();

        void onShowHideChanged(CompoundButton compoundButton, boolean isChecked);

        void setLoading(boolean loading);
    }
}
