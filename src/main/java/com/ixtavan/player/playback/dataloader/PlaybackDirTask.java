/*
 * Unpacks a playback package into a directory and describes its contents as a PBRoomData result
 * for the task queue. The zip is extracted on a background thread, which collects every entry
 * name. On the main thread those names are searched by suffix to set the local files for all.json,
 * command.json, chatFileInfo.json, the expression data, the numbered chat files and the image
 * slides. A failed or empty extraction sets an error instead of a result.
 */
package com.ixtavan.player.playback.dataloader;

import android.text.TextUtils;

import com.ixtavan.player.playback.bean.PBRoomData;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.compress.utils.IOUtils;

public class PlaybackDirTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    /**
     * Zip archive to read, built from the path given to the constructor.
     */
    private File packageFile;
    /**
     * Destination root; entries are written beneath it under their archive names.
     */
    private File unzipDir;

    public PlaybackDirTask(String packageFile, File unzipDir) {
        super(null);
        this.packageFile = new File(packageFile);
        this.unzipDir = unzipDir;
    }

    @Override
    public void run() {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchCallbackAdapter() {
            // Written in the background step and read on the main thread; null means extraction
            // threw.
            List<String> entryNames;

            @Override
            public void runInBackground() {
                try {
                    entryNames = unzip(packageFile, unzipDir.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    entryNames = null;
                }
            }

            @Override
            public void runOnMainThread() {
                PBRoomData roomData = new PBRoomData();
                roomData.signal = new PBRoomData.Signal();
                roomData.signal.all = new PBRoomData.FileUrl();
                roomData.signal.command = new PBRoomData.FileUrl();
                roomData.signal.chatFileInfo = new PBRoomData.FileUrl();
                roomData.signal.expression = new PBRoomData.FileUrl();
                roomData.signal.expressionDir = new PBRoomData.FileUrl();
                roomData.pptFiles = new HashMap<>();

                // Both an IOException during unzip and an archive with no entries end here, with
                // error code 1 and a message asking the user to check file integrity.
                if (entryNames == null || entryNames.size() == 0) {
                    PlaybackDirTask.this.setError(new LPError(1L, "数据文件解压失败，请检查文件完整性"));
                } else {
                    if (roomData.signal.all != null) {
                        roomData.signal.all.localFile = new File(unzipDir, findEntry("all.json"));
                    }
                    if (roomData.signal.command != null) {
                        roomData.signal.command.localFile = new File(unzipDir, findEntry("command.json"));
                    }
                    if (roomData.signal.chatFileInfo != null) {
                        roomData.signal.chatFileInfo.localFile = new File(unzipDir, findEntry("chatFileInfo.json"));
                    }
                    if (roomData.signal.expression != null) {
                        // Expression data is optional: when no entry ends with this name,
                        // localFile is left null.
                        String fileName = findEntry("expression.json");
                        if (TextUtils.isEmpty(fileName)) {
                            roomData.signal.expression.localFile = null;
                        } else {
                            roomData.signal.expression.localFile = new File(unzipDir, fileName);
                        }
                    }
                    if (roomData.signal.expressionDir != null) {
                        // Directory entries keep their trailing separator in entryNames, which is
                        // what lets a name ending in "expression/" match here.
                        String fileName = findEntry("expression" + File.separator);
                        if (TextUtils.isEmpty(fileName)) {
                            roomData.signal.expressionDir.localFile = null;
                        } else {
                            roomData.signal.expressionDir.localFile = new File(unzipDir, fileName);
                        }
                    }

                    // Collect consecutive chat_N.json files until one is missing
                    List<PBRoomData.FileUrl> chats = new ArrayList<>();
                    int num = 0;
                    File temp;
                    // Tries chat_0.json, chat_1.json and so on, stopping at the first index whose
                    // entry is not a regular file; with chat_0 and chat_1 present and chat_2
                    // absent, two FileUrls are collected, while a missing chat_1 would hide every
                    // later file.
                    do {
                        temp = new File(unzipDir, findEntry(String.format("chat_%d.json", num)));
                        if (temp.isFile()) {
                            PBRoomData.FileUrl url = new PBRoomData.FileUrl();
                            url.localFile = temp;
                            url.name = String.format("chat_%d.json", num);
                            chats.add(url);
                        }
                        num++;
                    } while (temp.isFile());
                    roomData.signal.chat = chats.toArray(new PBRoomData.FileUrl[chats.size()]);

                    for (String entryName : entryNames) {
                        // Every .png or .jpg entry whose path does not contain "expression" is
                        // taken as a slide image, keyed by bare file name, so two images with the
                        // same name in different folders leave only the later one in the map.
                        if ((entryName.endsWith(".png") || entryName.endsWith(".jpg")) && !entryName.contains("expression")) {
                            temp = new File(unzipDir, entryName);
                            roomData.pptFiles.put(temp.getName(), temp.getAbsolutePath());
                        }
                    }

                    PlaybackDirTask.this.setResult(roomData);
                }
            }

            // Returns the first entry, in archive order, whose name ends with the given suffix, so
            // "all.json" matches "room/all.json"; returns an empty string when nothing matches.
            private String findEntry(String name) {
                for (String entry : entryNames) {
                    if (entry.endsWith(name)) {
                        return entry;
                    }
                }
                return "";
            }
        });
    }

    /**
     * Reads entries one by one until the stream yields null, creates directories for directory
     * entries and writes file entries through a FileOutputStream, then returns every entry name in
     * archive order. A failed path check or an I/O error aborts the whole extraction by throwing.
     */
    static List<String> unzip(File source, String destDir) throws IOException {
        InputStream inputStream;
        org.apache.commons.compress.archivers.zip.ZipArchiveInputStream zipInputStream;
        org.apache.commons.compress.archivers.zip.ZipArchiveEntry zipEntry;

        inputStream = new FileInputStream(source);
        zipInputStream = new org.apache.commons.compress.archivers.zip.ZipArchiveInputStream(new java.io.BufferedInputStream(inputStream));
        zipEntry = zipInputStream.getNextZipEntry();

        FileOutputStream fos;
        ArrayList<String> names = new ArrayList<>();
        while (zipEntry != null) {
            if (zipEntry.isDirectory()) {
                File dir = entryFile(destDir, zipEntry.getName());
                dir.mkdirs();
                names.add(zipEntry.getName());
            } else {
                // Parent folders are created here too: an archive need not list its directories.
                entryFile(destDir, zipEntry.getName()).getParentFile().mkdirs();
                fos = new FileOutputStream(entryFile(destDir, zipEntry.getName()));
                IOUtils.copy(zipInputStream, fos);
                fos.close();
                names.add(zipEntry.getName());
            }
            zipEntry = zipInputStream.getNextZipEntry();
        }
        return names;
    }

    /**
     * Resolves both paths canonically and rejects names that escape the destination: with destDir
     * "/data/pb", the name "../x.json" resolves to "/data/x.json", which lacks the prefix
     * "/data/pb/", so an IOException is thrown. The returned File is built from the
     * uncanonicalized inputs.
     */
    private static File entryFile(String destDir, String name) throws IOException {
        File base = new File(destDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // Appending the separator keeps a sibling such as "/data/pb2" from passing as a child of
        // "/data/pb".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return new File(destDir, name);
    }
}
