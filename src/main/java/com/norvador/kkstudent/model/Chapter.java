/*
 * Models one chapter as a top-level expandable row in a BaseRecyclerViewAdapterHelper list, with
 * its Video items kept as the row's expandable sub-items.
 */
package com.norvador.kkstudent.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Chapter extends AbstractExpandableItem<Video> implements MultiItemEntity {
    private long chapterId;
    private String chapterName;
    private List<Video> videoList;



    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Reads and writes the base class's mSubItems list, which is the list the adapter expands and
     * collapses, so videos set here appear under this chapter.
     */
    public List<Video> getVideoList() {
        return mSubItems;
    }

    public void setVideoList(List<Video> videoList) {
        this.mSubItems = videoList;
    }

    @Override
    public String toString() {
        return "Chapter{" +
                "chapterId=" + chapterId +
                ", chapterName='" + chapterName + '\'' +
                ", videoList=" + mSubItems +
                '}';
    }

    /**
     * Level 0 marks this row as the outermost expandable tier.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * The adapter picks the row layout by this value, and every chapter reports type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
