// Stand-in for the live-room SDK (livecore) model: media_publish / media_republish
package com.baijiahulian.livecore.models;

import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.google.gson.annotations.SerializedName;

public class LPMediaModel implements IMediaModel {
    public LPUserModel user;
    @SerializedName("video_on")
    public boolean videoOn;
    @SerializedName("audio_on")
    public boolean audioOn;

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }
}
