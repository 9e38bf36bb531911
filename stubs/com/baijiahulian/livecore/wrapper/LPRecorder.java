// Stand-in for the live-room SDK (livecore): the camera/microphone publisher: keeps its switches, captures and sends nothing (no media server here)
package com.baijiahulian.livecore.wrapper;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.models.LPIpAddress;
import com.ixtavan.baijiashilian.liveplayer.CameraGLSurfaceView;

public class LPRecorder {
    private boolean publishing, audioAttached, videoAttached, beautyOn, frontCamera = true;
    private LPConstants.LPResolutionType definition = LPConstants.LPResolutionType.LOW;
    private LPConstants.LPLinkType linkType = LPConstants.LPLinkType.TCP;
    private CameraGLSurfaceView preview;

    public void publish() {
        publishing = true;
    }

    public void stopPublishing() {
        publishing = false;
        audioAttached = false;
        videoAttached = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void attachAudio() {
        audioAttached = true;
    }

    public void detachAudio() {
        audioAttached = false;
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void attachVideo() {
        videoAttached = preview != null;
    }

    public void detachVideo() {
        videoAttached = false;
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    public void invalidVideo() {
    }

    public void setPreview(CameraGLSurfaceView preview) {
        this.preview = preview;
    }

    public int getCameraCount() {
        return 0;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean getCameraOrientation() {
        return frontCamera;
    }

    public void openBeautyFilter() {
        beautyOn = true;
    }

    public void closeBeautyFilter() {
        beautyOn = false;
    }

    public boolean isBeautyFilterOn() {
        return beautyOn;
    }

    public void setCaptureVideoDefinition(LPConstants.LPResolutionType definition) {
        this.definition = definition;
    }

    public LPConstants.LPResolutionType getVideoDefinition() {
        return definition;
    }

    public LPConstants.LPLinkType getLinkType() {
        return linkType;
    }

    public boolean setLinkType(LPConstants.LPLinkType linkType) {
        this.linkType = linkType;
        return true;
    }

    public int getPublishIndex() {
        return 0;
    }

    public LPIpAddress getUpLinkServer() {
        return null;
    }
}
