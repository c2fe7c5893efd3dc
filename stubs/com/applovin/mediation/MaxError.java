package com.applovin.mediation;

/** Stand-in for the AppLovin SDK with MAX (not served here): only the members the adapters call. */
public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MaxError noFill(String adUnitId) {
        return new MaxError(204, "No fill for " + adUnitId);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
