package com.tornetra.common.interfacz;

/**
 * A real-time bid held on a Network until its ad loads: the payload to load with, its age, and the
 * win or loss report.
 */
public interface IBidWithNotify {
    String getPayload();

    boolean isExpired();

    /**
     * Sent to every bid that lost the round, before its ad is destroyed.
     */
    void notifyLoss();

    void notifyWin();
}
