package com.norvador.kkstudent.model;

import java.util.List;

public class Video implements com.chad.library.adapter.base.c.c { // 目录适配器按混淆名 c.c 取条目
    private long videoId;
    private long detailId;
    private String videoName;
    private long videoTime;
    private String videoUrl;
    private String viewFlag;
    private boolean currentPlay;
    private List<VideoFile> courseVideoFiles;

    public long getVideoId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }
    public long getDetailId() { return detailId; }
    public void setDetailId(long detailId) { this.detailId = detailId; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public long getVideoTime() { return videoTime; }
    public void setVideoTime(long videoTime) { this.videoTime = videoTime; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getViewFlag() { return viewFlag; }
    public void setViewFlag(String viewFlag) { this.viewFlag = viewFlag; }
    public boolean isCurrentPlay() { return currentPlay; }
    public void setCurrentPlay(boolean currentPlay) { this.currentPlay = currentPlay; }
    public List<VideoFile> getCourseVideoFiles() { return courseVideoFiles; }
    public void setCourseVideoFiles(List<VideoFile> courseVideoFiles) { this.courseVideoFiles = courseVideoFiles; }

    @Override
    public int getItemType() { return 1; }

    public static class VideoFile {
        private String fileUrl;
        public String getFileUrl() { return fileUrl; }
        public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    }
}
