package com.transsion.moviedetailapi.bean;

import java.io.Serializable;

/**
 * A short-TV series: its id, title, episode count and trailer (null without one).
 */
public class Subject implements Serializable {
    private String subjectId;
    private String title;
    private int totalEpisode;
    /**
     * When present, the play list numbers episodes from 0, with the trailer first.
     */
    private Video trailer;

    public String getSubjectId() { return subjectId; }
    public String getTitle() { return title; }
    public int getTotalEpisode() { return totalEpisode; }
    public Video getTrailer() { return trailer; }
}
