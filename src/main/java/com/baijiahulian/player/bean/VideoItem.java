package com.baijiahulian.player.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Play info of a video (getPlayUrl's data): streams per definition, sections, head/tail clips,
 * ad images and watermark.
 */
public class VideoItem implements Serializable {
    public long videoId;
    public SectionItem videoInfo;
    public PlayInfo playInfo;
    public SectionItem[] sectionList;
    public String startVideo;
    public String endVideo;
    public Ad ad;
    public WaterMark waterMark;
    public List<DefinitionItem> definition;
    public String vodDefaultDefinition;
    public String playbackDefDefinition;
    public int reportInterval;

    public static class PlayInfo implements Serializable {
        public PlayItem low;
        public PlayItem high;
        public PlayItem superHD;
        public PlayItem _720p;
        public PlayItem _1080p;
    }

    public static class Ad implements Serializable {
        public AdImage[] start;
        public AdImage[] end;
    }

    public static class AdImage implements Serializable {
        public String imageUrl;
        public String link;
    }

    public static class WaterMark implements Serializable {
        public String pos;
        public String url;
    }

    public static class DefinitionItem implements Serializable {
        public String type;
    }
}
