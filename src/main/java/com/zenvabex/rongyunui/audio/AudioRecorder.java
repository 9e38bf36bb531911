/*
 * Records microphone audio to an AMR-NB file, shows a volume dialog while recording, and reports
 * start, finish, failure and denied permission to a listener. startRecording checks permissions,
 * creates the file and starts a MediaRecorder. A Timer task then ticks every second and posts
 * updateVolume to the Handler, which refreshes the dialog level and stops the take once maxSeconds
 * pass. stopRecording or cancelRecording closes the recorder and the dialog; a finished take is
 * delivered with its length in whole seconds unless it is shorter than minRecordTime.
 */
package com.zenvabex.rongyunui.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenvabex.rongyunui.dialog.VolumeDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorder {
    private Context context;
    private MediaRecorder recorder;
    private long startTime = 0;
    private boolean recording;

    private AudioManager.AudioRecordListener listener;
    /**
     * Divisor applied to getMaxAmplitude() before the value is converted to decibels.
     */
    private int amplitudeScale = 600;
    private int ampThreshold = 200;
    public static final int MAX_TIME = 10 * 60 * 1000;
    /**
     * Recording limit in seconds, enforced by updateVolume.
     */
    private int maxSeconds = 60;

    File targetFile = null;
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    private VolumeDialog dialog;
    /**
     * Minimum length in seconds; -1 or any non-positive value turns off the check in
     * stopRecording.
     */
    private int minRecordTime = -1;

    private String tip;

    public AudioRecorder(Context context, AudioManager.AudioRecordListener listener) {
        this.listener = listener;
        this.context = context;
        // Bound to the constructing thread's Looper; timer ticks run on the Timer's own thread and
        // post dialog updates through this handler.
        this.handler = new Handler();
        this.timer = new Timer();
    }

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize;

    /**
     * Probes whether audio capture can actually begin by briefly opening an AudioRecord with the
     * static settings, and fills bufferSize as a side effect.
     */
    public boolean canRecord(Context context) {
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.e("auRecorder", "e = " + e.getMessage());
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            Logger.e("auRecorder", "result = false");
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            Logger.e("auRecorder", "result = true");
            return true;
        }
    }

    public void setMinRecordTime(int time) {
        minRecordTime = time;
        Logger.e("minRecord", "setRecordMinTime = " + minRecordTime);
    }

    public void startRecording() {
        // Both permissions are required; if either is missing they are requested and the listener
        // gets onPermissionDenied.
        if (hasPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            targetFile = FileUtil.createAudioFile(context);
            // A missing file ends the call quietly, with no listener callback.
            if (targetFile == null) {
                Log.e("_Record", "targetFile == null");
                return;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(targetFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            try {
                Log.e("recoder", "preprepare");
                recorder.prepare();
                Log.e("recoder", "postprepare");
                recorder.start();
                Log.e("recoder", "start()");
                // A non-zero startTime marks a successful start; stopRecording treats zero as
                // never started.
                startTime = System.currentTimeMillis();
                recording = true;
                if (listener != null) {
                    listener.onRecordStart();
                }
                showDialog();
            } catch (Exception e) {
                Log.e("recoder", "e = " + e.toString());
                recorder.release();
                recorder = null;
                if (listener != null) {
                    listener.onRecordFailed();
                }
            }

        } else {
            // Assumes the context is an Activity.
            PermissionUtils.requestPermissions((Activity) context, null, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (listener != null) {
                listener.onPermissionDenied();
            }
        }

    }

    public void stopRecording() {
        try {
            if (recorder != null && recording) {
                recorder.stop();
                recorder.release();
            }
            recorder = null;
            dismissDialog();

            // Zero means recording never started or was already stopped, since startTime is reset
            // below after each finished stop.
            if (startTime == 0) {
                if (listener != null) {
                    listener.onRecordFailed();
                }
                return;
            }
        } catch (Exception e) {
            // When stop() throws, the recorder is still released and the take counts as failed.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            dismissDialog();
            Logger.e("recorder", "----exception " + e.toString());
            if (listener != null) {
                listener.onRecordFailed();
            }
            return;
        }

        // Integer division truncates: 2999 ms gives 2 s, so with minRecordTime 3 the take fails.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        startTime = 0;
        Logger.e("minRecord", "recordMinTime = " + minRecordTime);
        if (minRecordTime > 0 && seconds < minRecordTime) {
            if (listener != null) {
                listener.onRecordFailed();
            }
        } else {
            if (listener != null) {
                listener.onRecordFinish(targetFile, seconds);
            }
        }

    }

    public void cancelRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // The partial file is not returned; a cancelled take is reported as failed.
            if (recorder != null && recording) {
                recorder.stop();
                recorder.release();
            }
        } catch (Exception e) {
            Logger.e("recorder", "----exception " + e.toString());
            recorder.release();
        }
        recorder = null;
        dismissDialog();
        if (listener != null) {
            listener.onRecordFailed();
        }
    }

    /**
     * Checks both permissions through PackageManager only on API 23 and above; on earlier versions
     * they count as granted.
     */
    private boolean checkPermissions() {
        boolean result = true;
//运行时动态权限获取

        if (Build.VERSION.SDK_INT >= 23) {

            PackageManager pm = context.getPackageManager();
            boolean permission1 = (pm.checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            boolean permission2 = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            Log.e("rongyun", "permission1 = " + permission1 + ", permission2 = " + permission2);
            if (!permission1 || !permission2) {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only if every listed permission is granted; an empty list yields true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            int checkResult = ContextCompat.checkSelfPermission(context, permission);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cancels the Timer for good and clears pending Handler posts; the recorder and dialog are not
     * touched here.
     */
    public void release() {
        if (listener != null) {
            listener = null;
        }

        if (context != null) {
            context = null;
        }

        if (handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (timer != null){
            timer.cancel();
            timer = null;
        }

    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Stops only the periodic task; the Timer itself stays so that a later start can schedule
        // again.
        cancelTimer();
    }


    private void showDialog() {
        dialog = new VolumeDialog(context);
        dialog.show();
        // The tip is applied after show(), replacing the dialog's own message only when one was
        // set.
        if (!TextUtils.isEmpty(tip)) {
            dialog.setMessage(tip);
        }
        startTimer();
    }

    private void startTimer() {
        // Cancels any earlier task so that only one tick task runs.
        cancelTimer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; updateVolume rechecks its state after the post reaches
                // the handler thread.
                if (dialog != null && dialog.isShowing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateVolume();
                        }
                    });
                }
            }
        };
        // First tick at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }



    private void updateVolume() {
        // A posted tick can arrive after stop or cancel, so it does nothing once the recorder or
        // dialog is gone.
        if (recorder == null || dialog == null || !recording) {
            return;
        }
        long time = System.currentTimeMillis() - startTime;
        Log.e("record", "time = " + time);
        // With the default maxSeconds of 60, the take stops after 60000 ms.
        if (time > maxSeconds * 1000) {
            stopRecording();
            return;
        }
        // Example: a peak of 12000 gives amp 20 and db = (int)(20 × 1.301) = 26, so the level is 6
        // and the dialog shows 5; an amp of 0 or 1 leaves db at 0, giving level 0.
        int amp = recorder.getMaxAmplitude() / amplitudeScale;
        int db = 0;
        if(amp > 1) {
            db = (int) (20.0 * Math.log10(amp)); //分贝值
        }
        Log.e("mRecorder", "分贝值：" + db + "     " + Math.log10(amp));
        // Each level covers 4 dB; levels 6 to 10 are all shown as the top level 5.
        int level = db / 4;
        switch (level) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                dialog.setVolumeLevel(level);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                dialog.setVolumeLevel(5);
                break;
        }
    }

    /**
     * Changes only a dialog that is already showing; setTip sets the text for the next dialog.
     */
    public void setDialogText(String text) {
        if (dialog != null) {
            dialog.setMessage(text);
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
