package com.transsion.moviedetailapi.bean;

import java.io.Serializable;

/**
 * A video or image resource: its url and size; a video also has its duration (ms), its playable
 * address, first frame and cover.
 */
public class Video implements Serializable {
    private String url;
    private int width;
    private int height;
    private long duration;
    /**
     * The playable address, first frame and cover are Video values too, so their url and size are
     * read the same way.
     */
    private Video videoAddress;
    private Video firstFrame;
    private Video cover;

    public String getUrl() { return url; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public long getDuration() { return duration; }
    public Video getVideoAddress() { return videoAddress; }
    public Video getFirstFrame() { return firstFrame; }
    public Video getCover() { return cover; }
}
