package com.transsion.moviedetailapi.bean;

/**
 * One episode of a series: its number (0 is the trailer), whether it is locked, and, once its
 * details are loaded and it is unlocked, its video.
 */
public class ShortTVItem {
    private String subjectId;
    /**
     * 0 is the trailer; a series without a trailer numbers its episodes from 1.
     */
    private int ep;
    private boolean locked;
    /**
     * Has no setter here.
     */
    private Video video;

    public ShortTVItem() {
    }

    public ShortTVItem(String subjectId, int ep, boolean locked) {
        this.subjectId = subjectId;
        this.ep = ep;
        this.locked = locked;
    }

    public String getSubjectId() { return subjectId; }
    public int getEp() { return ep; }
    public boolean isLocked() { return locked; }
    public Video getVideo() { return video; }
}
