/*
 * Holds one page of ShortTVItem episodes; the no-argument constructor leaves items null, so
 * getItems can return null.
 */
package com.transsion.moviedetailapi.bean;

import java.util.List;

/**
 * A page of a series' episodes.
 */
public class ShortTvInfoEpisodeList {
    private List<ShortTVItem> items;

    public ShortTvInfoEpisodeList() {
    }

    public ShortTvInfoEpisodeList(List<ShortTVItem> items) {
        this.items = items;
    }

    public List<ShortTVItem> getItems() { return items; }
}
