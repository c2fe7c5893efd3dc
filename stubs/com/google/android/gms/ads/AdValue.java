package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served here): only the members the AdMob adapter calls. */
public class AdValue {
    private final long valueMicros;

    AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    /** One impression at a price per mille: price / 1000 currency units, in micros. */
    public static AdValue ofImpression(double pricePerMille) {
        return new AdValue(Math.round(pricePerMille * 1000));
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        // Always USD here; the real value carries the ad's own currency.
        return "USD";
    }

    public int getPrecisionType() {
        return 1;
    }
}
