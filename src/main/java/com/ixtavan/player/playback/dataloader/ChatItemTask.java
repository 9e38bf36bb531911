/*
 * Queue task that downloads one chat signal file, roomData.signal.chat[index], into targetDir
 * through PBDataLoader. On success it records the downloaded file on that entry and completes with
 * the same PBRoomData. On failure it completes with the loader's error.
 */
package com.ixtavan.player.playback.dataloader;

import com.ixtavan.player.playback.bean.PBRoomData;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.utils.LPSDKTaskQueue;

import java.io.File;

public class ChatItemTask extends LPSDKTaskQueue.TaskItem<PBRoomData> {

    private PBRoomData roomData;
    private int index;
    private PBDataLoader mDataLoader;
    private File targetDir;

    public ChatItemTask(PBRoomData roomData, int index, File targetDir, PBDataLoader mDataLoader) {
        super(null);
        this.roomData = roomData;
        this.index = index;
        this.mDataLoader = mDataLoader;
        this.targetDir = targetDir;
    }

    @Override
    public void run() {
        // Assumes signal and chat are non-null and that index is within the chat array.
        mDataLoader.downloadSignalFile(roomData.signal.chat[index].url, targetDir, new PBDataLoader.LoadCallback<File>() {
            @Override
            public void onSuccess(File data) {
                handleFile(data);
            }

            @Override
            public void onFailure(LPError error) {
                setError(error);
            }

            public void handleFile(File file) {
                // roomData is shared with the other chat tasks, so each task fills only its own
                // index of the same array.
                roomData.signal.chat[index].localFile = file;
                setResult(roomData);
            }
        });

    }
}
