/*
 * Captures the last stretch of the device's logcat output, wraps it with a header and
 * caller-supplied lines, and saves it as a text file. All work runs on one background thread, so
 * calls made one after another are handled strictly in order. If setContext has been called, a
 * copy goes under the app's external files directory; a second copy always goes under the SDK
 * download directory, and only that copy is passed on to the PolyvELogStore. Every failed step
 * reports through PolyvErrorEventSender and then stops processing for that call.
 */
package com.easefun.polyvsdk.log;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PolyvLogFile {
    private static final String TAG = PolyvLogFile.class.getSimpleName();
    /**
     * Static and empty until setContext runs; while it is null the external-storage copy is
     * skipped and only the download-directory copy is written.
     */
    private static Context mContext;
    private static PolyvELogStore eLogStore = new PolyvELogStore();
    /**
     * A single worker thread means two queued calls never create, write or prune the log folders
     * at the same time.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static void setContext(Context mContext) {
        PolyvLogFile.mContext = mContext;
    }

    /**
     * Convenience overload that passes null for both the value and date lists, so only the header,
     * the dividers and the logcat text are written.
     */
    public static void extractLogcat2File(String tag, String title) {
        extractLogcat2File(tag, title, null);
    }

    /**
     * Same as the full overload with no date lines; the block above the first divider stays empty.
     */
    public static void extractLogcat2File(final String tag, final String title, final List<String> valueList) {
        extractLogcat2File(tag, title, valueList, null);
    }


    public static void extractLogcat2File(final String tag, final String title, final List<String> valueList, final List<String> dateList) {
        // A null or empty tag or title returns at once, without queuing work or sending any event.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Process logcat = null;
                String response = "";
                try {
                    // The well-known logcat flags used here dump the buffer and exit (-d), prefix
                    // entries with timestamps (-v time), and keep only the last 70 lines (-t 70).
                    logcat = Runtime.getRuntime().exec("logcat -d -v time -t 70");
                } catch (Exception e) {
                    // If the process cannot be started, the exception text becomes the log body,
                    // so a file is still produced.
                    response = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                }
                if (logcat != null) {
                    // The error stream is read first; only when it is empty does the body come
                    // from standard output. Any error output therefore replaces the logcat lines.
                    if (TextUtils.isEmpty(response = readStream(logcat.getErrorStream()))) {
                        response = readStream(logcat.getInputStream());
                    }
                }

                // 组装信息
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                StringBuilder sb = new StringBuilder();
                // The header holds the local time, the caller's title and a fixed SDK label. Date
                // lines go above the first divider, value lines between the dividers, and the
                // logcat text after the second.
                sb.append("============================")
                        .append(sDateFormat.format(new Date()))
                        .append("==").append(title).append("==").append("polyv-android-sdk2.3.2-20180605")
                        .append("==========================\n");
                if (dateList != null) {
                    for (String data : dateList) {
                        sb.append(data).append("\n");
                    }
                }
                sb.append("-------------------------------------------------\n");
                if (valueList != null) {
                    for (String value : valueList) {
                        sb.append(value).append("\n");
                    }
                }
                sb.append("-------------------------------------------------\n")
                        .append(response);

                int exitValue = -1;
                if (logcat != null) {
                    try {
                        // Waiting happens only after both streams have been read. exitValue stays
                        // -1 if the process never started or the wait fails, and it is only used
                        // in the final info message.
                        logcat.waitFor();
                        exitValue = logcat.exitValue();
                    } catch (Exception e) {
                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e));
                    }
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The month is zero-based, so one is added, and nothing is zero-padded: month
                // index 0 with day 5 gives a name ending in "-1-5". Directory names must match
                // this exact form to survive pruning.
                String todayStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH);
                // Stepping back one day lets Calendar roll over months and years. On day 1 of a
                // month, for example, this gives the last day of the month before.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                String yesterdayStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH);

                // The same millisecond-based name is used for both copies, so the external file
                // and the download-directory file can be matched.
                String fileName = "polyv_log_" + System.currentTimeMillis() + ".txt";
                if (mContext != null) {
                    File externalFilesDir = mContext.getExternalFilesDir(null);
                    if (externalFilesDir != null && externalFilesDir.exists()) {
                        File externalFileDir = new File(externalFilesDir, "polyvlog");
                        boolean isMkdirs = false;
                        try {
                            // A false result or an exception from mkdirs abandons the whole call,
                            // so the download-directory copy is not written either.
                            isMkdirs = PolyvDevMountInfo.getInstance().mkdirs(externalFileDir);
                        } catch (Exception e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                        if (!isMkdirs) {
                            Log.e(TAG, "external root log dir not exists");
                            sendErrorTestEvent(tag, title, "external root log dir not exists");
                            // Each failure sends two events: one holding the specific error text,
                            // and one holding the caller's original value list.
                            PolyvErrorEventSender.sendEvent(tag, title, valueList);
                            return;
                        }

                        if (externalFileDir.exists()) {
                            // 删除文件夹
                            String[] subDirStrArray = externalFileDir.list();
                            if (subDirStrArray != null) {
                                for (String fileStr : subDirStrArray) {
                                    // Every entry whose name is neither today's nor yesterday's
                                    // folder name is removed recursively. Anything else placed in
                                    // this folder, including loose files, is deleted too.
                                    if (!todayStr.equals(fileStr) && !yesterdayStr.equals(fileStr)) {
                                        deleteFile(new File(externalFileDir, fileStr));
                                    }
                                }
                            }

                            // The folder for today is only created after pruning, so at most two
                            // date folders remain once this step is done.
                            externalFileDir = new File(externalFileDir, todayStr);
                            isMkdirs = false;
                            try {
                                isMkdirs = PolyvDevMountInfo.getInstance().mkdirs(externalFileDir);
                            } catch (Exception e) {
                                Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                            }
                            if (!isMkdirs) {
                                Log.e(TAG, "external today dir not exists");
                                sendErrorTestEvent(tag, title, "external today dir not exists");
                                PolyvErrorEventSender.sendEvent(tag, title, valueList);
                                return;
                            }

                            File file = new File(externalFileDir, fileName);
                            boolean isCreate = true;
                            if (!file.exists()) {
                                String sendErrorMessage = null;
                                try {
                                    // The boolean from createNewFile is ignored. Only an exception
                                    // counts as a failure, and an existing file is simply
                                    // overwritten by the stream below.
                                    file.createNewFile();
                                } catch (Exception e) {
                                    isCreate = false;
                                    sendErrorMessage = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                                }
                                if (!isCreate) {
                                    Log.e(TAG, sendErrorMessage);
                                    sendErrorTestEvent(tag, title, sendErrorMessage);
                                    PolyvErrorEventSender.sendEvent(tag, title, valueList);
                                    return;
                                }
                            }
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(file);
                                // The text is encoded with the platform default charset. After a
                                // successful write, control falls through to the
                                // download-directory copy instead of returning.
                                fos.write(sb.toString().getBytes());
                                Log.i(TAG, "logcat exit value " + exitValue + "," + "外部存储目录错误日志保存在" + file.getAbsolutePath() + "请查看");
                            } catch (Exception e) {
                                Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                                sendErrorTestEvent(tag, title, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                                PolyvErrorEventSender.sendEvent(tag, title, valueList);
                                return;
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                                    }
                                }
                            }
                        }
                    }
                }

                // The download-directory path runs whether or not the external copy was written,
                // and it is the only path that reaches the log store at the end.
                File directory = PolyvSDKClient.getInstance().getDownloadDir();
                if (directory == null) {
                    Log.e(TAG, "download is null");
                    sendErrorTestEvent(tag, title, "download is null");
                    PolyvErrorEventSender.sendEvent(tag, title, valueList);
                    return;
                }

                boolean isMkdirs = false;
                try {
                    isMkdirs = PolyvDevMountInfo.getInstance().mkdirs(directory);
                } catch (Exception e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                if (!isMkdirs) {
                    Log.e(TAG, "download not exists");
                    sendErrorTestEvent(tag, title, "download not exists");
                    PolyvErrorEventSender.sendEvent(tag, title, valueList);
                    return;
                }

                // The layout is <download dir>/polyvlog/<today>/polyv_log_<millis>.txt, and each
                // level must be confirmed by mkdirs before the next one is tried.
                File rootFile = new File(directory.getAbsolutePath(), "polyvlog");
                isMkdirs = false;
                try {
                    isMkdirs = PolyvDevMountInfo.getInstance().mkdirs(rootFile);
                } catch (Exception e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                if (!isMkdirs) {
                    Log.e(TAG, "polyvlog not exists");
                    sendErrorTestEvent(tag, title, "polyvlog not exists");
                    PolyvErrorEventSender.sendEvent(tag, title, valueList);
                    return;
                }

                File todayFile = new File(rootFile, todayStr);
                isMkdirs = false;
                try {
                    isMkdirs = PolyvDevMountInfo.getInstance().mkdirs(todayFile);
                } catch (Exception e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                }
                if (!isMkdirs) {
                    Log.e(TAG, "today not exists");
                    sendErrorTestEvent(tag, title, "today not exists");
                    PolyvErrorEventSender.sendEvent(tag, title, valueList);
                    return;
                }

                File file = new File(todayFile, fileName);
                boolean isCreate = true;
                if (!file.exists()) {
                    String sendErrorMessage = null;
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        isCreate = false;
                        sendErrorMessage = PolyvSDKUtil.getExceptionFullMessage(e, -1);
                    }
                    if (!isCreate) {
                        Log.e(TAG, sendErrorMessage);
                        sendErrorTestEvent(tag, title, sendErrorMessage);
                        PolyvErrorEventSender.sendEvent(tag, title, valueList);
                        return;
                    }
                }

                // 删除旧文件
                String[] subDirStrArray = rootFile.list();
                if (subDirStrArray != null) {
                    for (String fileStr : subDirStrArray) {
                        if (!todayStr.equals(fileStr) && !yesterdayStr.equals(fileStr)) {
                            deleteFile(new File(rootFile, fileStr));
                        }
                    }
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // FileOutputStream truncates the file, so any file of the same name is
                    // replaced instead of appended to.
                    fos.write(sb.toString().getBytes());
                } catch (Exception e) {
                    Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    sendErrorTestEvent(tag, title, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                    PolyvErrorEventSender.sendEvent(tag, title, valueList);
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                }

                // e log store
                String eLog = sb.toString();
                // The text is handed to the log store only after the download copy has been
                // written. Every earlier return skips this step.
                eLogStore.sendLog(eLog, false);
                Log.i(TAG, "logcat exit value " + exitValue + "," + "错误日志保存在" + file.getAbsolutePath() + "请查看");
            }

            // Copies the whole stream into memory through a 4096-byte buffer until end of stream.
            // It then decodes the bytes with the platform default charset.
            private String readStream(@NonNull InputStream errorStream) {
                ReadableByteChannel readableByteChannel = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                WritableByteChannel writableByteChannel = null;
                try {
                    readableByteChannel = Channels.newChannel(errorStream);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    writableByteChannel = Channels.newChannel(byteArrayOutputStream);
                    ByteBuffer byteBuffer = ByteBuffer.allocate(4096);
                    while (readableByteChannel.read(byteBuffer) != -1) {
                        // flip switches the buffer from filling to draining so write sees exactly
                        // the bytes just read. clear then resets it for the next read.
                        byteBuffer.flip();
                        writableByteChannel.write(byteBuffer);
                        byteBuffer.clear();
                    }
                    byteBuffer.clear();
                    return byteArrayOutputStream.toString();
                } catch (Exception e) {
                    // A read failure returns the exception text in place of the stream contents,
                    // and the caller then treats that text as the log body.
                    return PolyvSDKUtil.getExceptionFullMessage(e, -1);
                } finally {
                    if (writableByteChannel != null) {
                        try {
                            writableByteChannel.close();
                        } catch (IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                    if (readableByteChannel != null) {
                        try {
                            readableByteChannel.close();
                        } catch (IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                    // The source stream is closed here as well, so each process stream can be read
                    // only once. This is why the caller reads stderr and stdout through separate
                    // calls.
                    if (errorStream != null) {
                        try {
                            errorStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                        }
                    }
                }
            }

            // Deletes depth-first, so a directory is emptied before it is removed. It stops at the
            // first child that cannot be deleted and returns false, though the callers here ignore
            // the result.
            private boolean deleteFile(File file) {
                if (file.isDirectory()) {
                    for (String fileStr : file.list()) {
                        if (!deleteFile(new File(file, fileStr))) {
                            return false;
                        }
                    }
                }
                if (file.exists()) {
                    return file.delete();
                }
                // A path that no longer exists counts as deleted.
                return true;
            }
        });
    }

    /**
     * Wraps one error message in a single-element list, so it goes through the same sender as the
     * caller's value list.
     */
    private static void sendErrorTestEvent(String tag, String title, String errorMessage) {
        List<String> list = new ArrayList<>(1);
        list.add(errorMessage);
        PolyvErrorEventSender.sendEvent(tag, title, list);
    }
}
