/*
 * Builds PBRoomData from a local folder instead of the network. The background step lists the
 * folder's file names into fileNames. The main-thread step then matches those names by suffix to
 * locate the all, command and chatFileInfo signals, the numbered chat files and the image files,
 * and completes the task with the assembled data. The two steps share fileNames, and DispatchAsync
 * guarantees that the listing finishes before the matching reads it.
 */
package com.ixtavan.player.playback.dataloader;

import com.ixtavan.player.playback.bean.PBRoomData;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflinePlaybackTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {
    private String localPath;

    public OfflinePlaybackTask(String localPath) {
        super(null);
        this.localPath = localPath;
    }

    @Override
    public void run() {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchCallbackAdapter() {
            List<String> fileNames;
            boolean failed;

            @Override
            public void runInBackground() {
                fileNames = new ArrayList<>();
                File folder = new File(localPath);
                // A missing folder sets the task error and returns with fileNames left empty.
                if(!folder.exists()){
                    failed = true;
                    setError(new LPError(1, "文件不存在"));
                    return;
                }
                File[] files = folder.listFiles();
                if(files == null){
                    failed = true;
                    setError(new LPError(1, "文件不存在"));
                    return;
                }
                for(File f: files){
                    fileNames.add(f.getName());
                }
            }

            @Override
            public void runOnMainThread() {
                if(failed){
                    return;
                }
                PBRoomData roomData = new PBRoomData();
                roomData.signal = new PBRoomData.Signal();
                roomData.signal.all = new PBRoomData.FileUrl();
                roomData.signal.command = new PBRoomData.FileUrl();
                roomData.signal.chatFileInfo = new PBRoomData.FileUrl();
                roomData.pptFiles = new HashMap<>();
                if(roomData.signal.all != null){
                    // findFileName returns the first listed name ending with the suffix, so
                    // "x_all.json" also matches; when nothing matches it returns "", and the
                    // FileUrl points at the folder itself.
                    String name = findFileName("all.json");
                    roomData.signal.all.localFile = new File(localPath, name);
                }
                if(roomData.signal.command != null){
                    String name = findFileName("command.json");
                    roomData.signal.command.localFile = new File(localPath, name);
                }
                if(roomData.signal.chatFileInfo != null){
                    String name = findFileName("chatFileInfo.json");
                    roomData.signal.chatFileInfo.localFile = new File(localPath, name);
                }
                // collect chat_0.json, chat_1.json, ... until the first missing index
                File chatFile;
                int index = 0;
                List<PBRoomData.FileUrl> chatFileUrls = new ArrayList<>();
                do {
                    // No match yields new File(localPath, ""), which is the folder and not a file,
                    // so the loop ends. With chat_0.json and chat_1.json present and chat_2.json
                    // absent, two entries are collected and index stops at 3.
                    String name = findFileName(String.format("chat_%d.json", index));
                    chatFile = new File(localPath, name);
                    if(chatFile.isFile()){
                        PBRoomData.FileUrl fileUrl = new PBRoomData.FileUrl();
                        fileUrl.localFile = chatFile;
                        // The stored name is always the plain chat_N.json form, even when the
                        // matched file carries a prefix.
                        fileUrl.name = String.format("chat_%d.json", index);
                        chatFileUrls.add(fileUrl);
                    }
                    index = index + 1;
                }while (chatFile.isFile());
                roomData.signal.chat = chatFileUrls.toArray(new PBRoomData.FileUrl[chatFileUrls.size()]);
                for(String name: fileNames){
                    // The suffix test is case-sensitive, so ".PNG" or ".JPG" files are not added;
                    // a name repeated across files would keep only the last path.
                    if(name.endsWith(".png") || name.endsWith(".jpg")){
                        File pptFile = new File(localPath, name);
                        roomData.pptFiles.put(pptFile.getName(), pptFile.getAbsolutePath());
                    }
                }

                setResult(roomData);
            }

            // Searches fileNames in listing order, which the file system determines, so with
            // several matches the chosen file depends on that order.
            private String findFileName(String lastPathComponent){
                for (String name: fileNames){
                    if(name.endsWith(lastPathComponent)){
                        return name;
                    }
                }
                return "";
            }
        });

    }
}
