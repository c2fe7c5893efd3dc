package com.facebook.ads;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    static AdError noFill(String placementId) {
        return new AdError(adstub.AdInventory.NO_FILL, "No fill for " + placementId);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
