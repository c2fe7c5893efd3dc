package com.tornetra.common.bean;

import com.tornetra.common.interfacz.IBidWithNotify;

/**
 * One ad network of a scene: which ad source serves it, the ad type, the unit (code seat) id, the
 * application id and the price it bids. Read from the scene settings with Gson.
 */
public class Network {
    private int source;
    private int adt;
    private String codeSeatId;
    private String applicationId;
    private String codeSeatType;
    /**
     * The winner of a bidding round and the load order in AdSources both follow this price,
     * highest first.
     */
    private double price;
    /**
     * Transient, so Gson neither reads nor writes it; it is set while the app runs and holds the
     * live bid until the ad loads.
     */
    private transient IBidWithNotify bidInfo;

    public int getSource() {
        return source;
    }

    public int getAdt() {
        return adt;
    }

    public String getCodeSeatId() {
        return codeSeatId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getNetworkCodeSeatType() {
        return codeSeatType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public IBidWithNotify getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(IBidWithNotify bidInfo) {
        this.bidInfo = bidInfo;
    }

    @Override
    public String toString() {
        return "Network{source=" + source + ", adt=" + adt + ", codeSeatId=" + codeSeatId + ", price=" + price + "}";
    }
}
