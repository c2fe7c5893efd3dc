package com.tornetra.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cloud.sdk.commonutil.util.Preconditions;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.common.utils.AdLogUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * What every ad object shares: its network, its listener and the events the adapters report. Each
 * event reaches the listener on the main thread.
 */
public abstract class BaseAd {
    /** An ad may be shown for an hour after it loaded. */
    public static final int AD_TTL_MILLIS = 60 * 60 * 1000;

    /**
     * Weak, so a loading or loaded ad does not keep an activity alive. get() may return null.
     */
    public WeakReference<Context> mContext;
    public Network mNetwork;
    public final Bundle mBundle = new Bundle();
    private TAdListener mListener;
    /**
     * One id per ad object, fixed for its life.
     */
    private final String triggerId = UUID.randomUUID().toString();
    private String mediatorSourceName;
    private String mediatorSourceUnitId;
    private long loadedTime;

    public BaseAd(Context context, Network network) {
        mContext = new WeakReference<>(context);
        mNetwork = network;
    }

    public void setListener(TAdListener listener) {
        mListener = listener;
    }

    public abstract void loadAd();

    public void destroyAd() {
        // Clearing the listener drops every event that arrives later, including ones already
        // posted.
        mListener = null;
    }

    public Network getNetwork() {
        return mNetwork;
    }

    public int getAdSource() {
        // 0 when the ad has no network.
        return mNetwork == null ? 0 : mNetwork.getSource();
    }

    public int getTtl() {
        return AD_TTL_MILLIS;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public String getMediatorSourceName() {
        return mediatorSourceName;
    }

    public String getMediatorSourceUnitId() {
        return mediatorSourceUnitId;
    }

    public void setMediatorInfo(String sourceName, String sourceUnitId) {
        mediatorSourceName = sourceName;
        mediatorSourceUnitId = sourceUnitId;
    }

    public String getLogString() {
        return mNetwork == null ? "" : ", codeSeatId=" + mNetwork.getCodeSeatId() + ", source=" + mNetwork.getSource();
    }

    public boolean supportTimer() {
        return false;
    }

    public boolean isSupportRtBidding() {
        return false;
    }

    public boolean isSupportStopRequest() {
        return false;
    }

    /** Expired once the time to live has passed since the load; an ad not loaded never expires. */
    public boolean isExpired() {
        // A load at time t expires after t + 3,600,000 ms. Wall-clock time, so changing the device
        // clock moves this.
        return loadedTime > 0 && System.currentTimeMillis() - loadedTime > getTtl();
    }

    /** Runs the task on the handler, or at once when there is none. */
    public void post(Handler handler, Runnable runnable) {
        // With no handler the task runs synchronously on the calling thread.
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** The price the ad source reported for this load replaces the configured one. */
    public void setEcpmPrice(double price) {
        // Without a network the price is dropped.
        if (mNetwork != null) {
            mNetwork.setPrice(price);
        }
    }

    public void adLoaded() {
        // Set before notifying, so isExpired is already correct inside onLoad.
        loadedTime = System.currentTimeMillis();
        AdLogUtil.Log().d("BaseAd", "ad loaded" + getLogString());
        notifyListener(l -> l.onLoad(this));
    }

    public void adFailedToLoad(TAdErrorCode errorCode) {
        AdLogUtil.Log().w("BaseAd", "ad load failed " + errorCode + getLogString());
        notifyListener(l -> l.onError(this, errorCode));
    }

    public void adClicked(TAdNativeInfo info) {
        notifyListener(l -> l.onClicked(this, info));
    }

    public void adImpression(TAdNativeInfo info) {
        notifyListener(l -> l.onShow(this, info));
    }

    public void adClosed() {
        notifyListener(l -> l.onClosed(this));
    }

    public void onAdShowError(TAdErrorCode errorCode) {
        notifyListener(l -> l.onShowError(this, errorCode));
    }

    /** Keeps the shown price, in micros, in the ad's tracking bundle. */
    public void admobShowPriceTracking(long valueMicros, String currencyCode, int precisionType) {
        // Each show overwrites the previous show's values.
        mBundle.putLong("show_price_micros", valueMicros);
        mBundle.putString("show_price_currency", currencyCode);
        mBundle.putInt("show_price_precision", precisionType);
    }

    public void onAdditionalShowed(long valueMicros, String currencyCode, int precisionType) {
        notifyListener(l -> l.onPaid(this, valueMicros, currencyCode, precisionType));
    }

    protected void notifyListener(ListenerCall call) {
        // The listener is read when the task runs, so a destroyAd in between drops the event.
        Preconditions.runOnMainThread(() -> {
            TAdListener listener = mListener;
            if (listener != null) {
                call.on(listener);
            }
        });
    }

    protected interface ListenerCall {
        void on(TAdListener listener);
    }
}
