/*
 * Records and plays voice messages through one audio manager. Recorder events are forwarded to the
 * UI listener. A finished recording of at least one second is sent as a voice message, with a
 * callback that appends it to the list. Player events flip the playing flag on the played chat
 * message and schedule a delayed list refresh so the change shows. The public record and play
 * methods do nothing once release has cleared the recorder or player.
 */
package com.zenvabex.rongyunui.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.audio.AudioManager;
import com.zenvabex.rongyunui.audio.AudioPlayer;
import com.zenvabex.rongyunui.audio.AudioRecorder;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.model.ChatMessage;

import java.io.File;

/**
 * 语音录制
 */
public class VoiceInputHandler extends InputHandlerBase {

    /**
     * Optional UI listener; each forward checks it for null.
     */
    VoiceRecordListener recordListener;
    AudioRecorder recordController;

    AudioPlayer audioPlayer;
    AudioManager audioManager;

    public VoiceInputHandler(Context context, MessageListPresenter messageList, VoiceRecordListener listener) {
        super(messageList);
        this.recordListener = listener;

        // The player and the recorder both come from this manager, so it must exist before
        // setupAudio runs.
        audioManager = new AudioManager(context);

        setupAudio();
    }
    private void setupAudio() {
        // 播放
        audioPlayer = audioManager.getPlayer(new AudioManager.AudioStateListener() {
            @Override
            public void onPlayStart(AudioPlayer.Playable playable) {
                if (playable == null) return;
                // Playables handed to this player must be ChatMessage instances for this cast to
                // hold.
                ChatMessage message = ( ChatMessage) playable;
                // The flag check skips the refresh when the state is already correct.
                if (message != null && !message.playing) {
                    message.playing = true;
                    scrollToBottom();
                }
            }

            @Override
            public void onPlayStop(AudioPlayer.Playable playable) {
                // Stop and completion are handled alike: a message that is playing is marked
                // stopped and the list refreshed.
                ChatMessage message = ( ChatMessage) playable;
                if (message != null && message.playing) {
                    message.playing = false;
                    scrollToBottom();
                }
            }

            @Override
            public void onPlayComplete(AudioPlayer.Playable playable) {
                ChatMessage message = ( ChatMessage) playable;
                if (message != null && message.playing) {
                    message.playing = false;
                    scrollToBottom();
                }
            }
        });

        // 录音
        recordController = audioManager.getRecorder(new AudioManager.AudioRecordListener() {
            @Override
            public void onRecordStart() {
                if (recordListener != null) {
                    recordListener.onStart();
                }
            }

            @Override
            public void onPermissionDenied() {
                if (recordListener != null) {
                    recordListener.onCancelHint();
                }
            }

            @Override
            public void onRecordFinish(File audioFile, int duration) {
                if (recordListener != null) {
                    recordListener.onStop();
                }
                // Recordings shorter than one second are dropped, but the listener has already
                // been told that recording stopped.
                if (duration < 1) {
                    return;
                }

                sendVoice(audioFile, duration);
            }

            @Override
            public void onRecordFailed() {
                if (recordListener != null) {
                    recordListener.onCancel();
                }
            }
        });

        // A minimum of 1, which matches the duration check in onRecordFinish.
        recordController.setMinRecordTime(1);
        recordController.setTip("手指上滑,取消发送");
    }

    @Override
    public void release() {
        // The player is stopped before it is dropped so playback does not keep running.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }

        if (recordController != null) {
            recordController = null;
        }

        if (audioManager != null) {
            audioManager.release();
            audioManager = null;
        }

        // The base release runs last, after the audio objects are gone.
        super.release();

    }

    private void sendVoice(File audioFile, int duration) {
        if(audioFile == null)
        {
            Log.e("VoiceInput","target file ==null");
            return;
        }
        Log.e("VoiceInput","target file "+audioFile.toString());
        // Requires AppSession.currentUser. Each send creates a new callback that replaces the
        // previous one in the base class.
        ServiceLocator.getMessageService().sendVoiceMessage(AppSession.currentUser.getUserId(),
                Uri.fromFile(audioFile), duration,
                createSendCallback(ChatMessage.TYPE_VOICE_SELF));
    }

    /**
     * Delegates to the presenter's delayed refresh; it does nothing after release.
     */
    public void scrollToBottom() {
        if (messageList != null) {
            messageList.scheduleScrollToBottom();
        }
    }

    public void playMessage(ChatMessage message) {
        if (audioPlayer != null) {
            audioPlayer.play(message);
        }
    }

    public void startRecording() {
        if (recordController != null) {
            recordController.startRecording();
        }
    }

    public void finishRecording() {
        if (recordController != null) {
            recordController.stopRecording();
        }
    }

    public void cancelRecording() {
        if (recordController != null) {
            recordController.cancelRecording();
        }
    }

    /**
     * Unlike release, this keeps the recorder and the audio manager.
     */
    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    /**
     * Returns false after release, and also when the recorder reports that recording is not
     * possible.
     */
    public boolean hasPermission(Context context) {
        return recordController != null && recordController.canRecord(context);
    }

    public void setRecordingText(String text) {
        if (recordController != null) {
            recordController.setDialogText(text);
        }
    }

    // 录音回调
    public interface VoiceRecordListener {
        void onStart();
        void onCancelHint();
        void onStop();
        void onCancel();
    }

}
