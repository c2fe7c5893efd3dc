package com.tornetra.common.bean;

/**
 * An ad error: a code and a message. Adapters pass the ad source's own codes through unchanged and
 * use the constants below for errors of the ad core.
 */
public class TAdErrorCode {
    /**
     * 3xxxx codes are load errors and 5xxxx are show errors; BaseAdBidding also reports 30006 for
     * a failed price query, which has no constant here.
     */
    public static final TAdErrorCode ERROR_AD_SOURCE_INIT_FAILED = new TAdErrorCode(30001, "ad source init failed");
    public static final TAdErrorCode ERROR_AD_REQUEST_FAILED = new TAdErrorCode(30003, "ad request failed");
    public static final TAdErrorCode ERROR_AD_REQUEST_TIME_OUT = new TAdErrorCode(30004, "ad request time out");
    public static final TAdErrorCode ERROR_SHOW_EXCEPTION = new TAdErrorCode(50001, "ad show exception");

    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TAdErrorCode{" + errorCode + ", " + errorMessage + "}";
    }
}
