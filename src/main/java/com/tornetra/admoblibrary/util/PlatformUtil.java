/*
 * Converts a loaded Google Mobile Ads native ad into the library's TAdNativeInfo, caches an
 * encoded Android ID, and builds AdMob requests with a 30-second HTTP timeout, optionally marked
 * as collapsible banners. convertNativeAd copies text, icon and either the video aspect ratio or
 * the first image into an AdNativeInfo. It also attaches a NativeAdWrapper whose callbacks read
 * back from that same info, and it returns null for anything it cannot convert. getDeviceId keeps
 * its result in a static field shared by all callers.
 */
package com.tornetra.admoblibrary.util;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.cloud.sdk.commonutil.util.ContextUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.AdNativeInfo;
import com.tornetra.common.bean.NativeAdWrapper;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.utils.AdLogUtil;
import com.transsion.infra.gateway.core.utils.IdEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlatformUtil {
    public static List<String> pendingIds = new ArrayList<>();
    public static Handler handler;
    /**
     * Empty means no ID has been resolved or none is available; while it stays empty, getDeviceId
     * reads Settings again on every call.
     */
    public static String cachedAndroidId = "";

    /**
     * 广告数据转换
     *
     * @param ad       admob的ad
     * @param adType   广告类型
     * @param timeout  时间
     * @param baseAmob BaseNative
     * @return 广告数据
     */
    @SuppressWarnings("ConstantConditions")
    public static TAdNativeInfo convertNativeAd(Object ad, int adType, int timeout, final BaseNative baseAmob) {
        // Any exception during conversion, including one thrown by the ad object's getters, is
        // logged as a warning and turns into a null result instead of propagating.
        try {
            if (ad == null) {
                return null;
            }
            List<TAdNativeInfo.Image> imageList = new ArrayList<>();

            // Only NativeAd instances are converted; any other non-null object falls through and
            // yields null.
            if (ad instanceof NativeAd) {
                final AdNativeInfo info = new AdNativeInfo();
                NativeAd googleAd = (NativeAd) ad;
                // The price is copied only when both the BaseNative and its network exist;
                // otherwise the ecpm price keeps its default.
                if (baseAmob != null && baseAmob.getNetwork() != null) {
                    info.setEcpmPrice(baseAmob.getNetwork().getPrice());
                }
                info.setTriggerId(baseAmob == null ? null : baseAmob.getTriggerId());
                // The anonymous wrapper captures info and baseAmob, so its validity checks and
                // destroy act on this converted ad. isImageValid reads info's image list, which is
                // set further down, so it sees the final list.
                info.setNativeAdWrapper(new NativeAdWrapper<NativeAd>(googleAd, baseAmob) {
                    @Override
                    public void destroy() {
                        // Destroy first lets the owning BaseNative release this info, then
                        // destroys the Google ad; a failure in the second step is only logged.
                        if (baseAmob != null) {
                            baseAmob.destroySingleAd(info);
                        }
                        try {
                            getNativeAd().destroy();
                        } catch (Throwable throwable) {
                            AdLogUtil.Log().e("admob PlatformUtil", "destroy ad error:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public boolean isMaterielValid() {
                        return true;
                    }

                    @Override
                    public boolean isIconValid() {
                        return getNativeAd().getIcon() != null && getNativeAd().getIcon().getDrawable() != null;
                    }

                    @Override
                    public boolean isImageValid() {
                        return info.getImageList().size() > 0;
                    }

                    @Override
                    public Bundle getTrackBundle() {
                        // The tracking bundle is the wrapped implementation's mBundle, or null
                        // when no implementation is attached.
                        if (getAdImpl() != null) {
                            return getAdImpl().mBundle;
                        }
                        return null;
                    }
                });
                // The generated id serves both as the ad id and, further down, as the creative id.
                info.setAdId(DeviceUtil.generateAdId());

                if (googleAd.getHeadline() != null) {
                    info.setTitle(googleAd.getHeadline().toString());
                }
                if (googleAd.getBody() != null) {
                    info.setDescription(googleAd.getBody().toString());
                }
                if (googleAd.getCallToAction() != null) {
                    info.setAdCallToAction(googleAd.getCallToAction().toString());
                }
                if (googleAd.getStarRating() != null) {
                    // The rating is stored as its string form; for example, a star rating of 4.5
                    // becomes "4.5".
                    info.setRating(googleAd.getStarRating() + "");
                }
                if (googleAd.getPrice() != null) {
                    info.setSaleprice(googleAd.getPrice());
                }
                AdNativeInfo.Image icon = null;
                // An icon object is created whenever the ad has an icon, but its drawable and URL
                // are filled only if a drawable exists; a missing URI gives an empty URL string.
                if (googleAd.getIcon() != null) {
                    icon = new AdNativeInfo.Image();
                    if (googleAd.getIcon().getDrawable() != null) {
                        icon.setDrawable(googleAd.getIcon().getDrawable());
                        icon.setUrl(googleAd.getIcon().getUri() != null ? googleAd.getIcon().getUri().toString() : "");
                    }
                }
                info.setIcon(icon);

                VideoController videoController = null;
                if (googleAd.getMediaContent() != null) {
                    // A failure to read the video controller is swallowed, and the ad is then
                    // treated as an image ad.
                    try {
                        videoController = googleAd.getMediaContent().getVideoController();
                    } catch (Exception ignore) {
                    }
                }
                // A video ad adds one entry carrying only the media aspect ratio. Otherwise only
                // the first image is used, and an ad with no images leaves the list empty, which
                // makes isImageValid return false.
                if (videoController != null && videoController.hasVideoContent()) { // video
                    AdNativeInfo.Image video = new AdNativeInfo.Image();
                    video.setRatio(googleAd.getMediaContent().getAspectRatio());
                    imageList.add(video);
                } else { // image
                    if (googleAd.getImages() != null && !googleAd.getImages().isEmpty()) {
                        AdNativeInfo.Image image = new AdNativeInfo.Image();
                        if (googleAd.getImages().get(0) != null) {
                            image.setDrawable(googleAd.getImages().get(0).getDrawable());
                        }
                        if (googleAd.getImages().get(0) != null && googleAd.getImages().get(0).getUri() != null) {
                            image.setUrl(googleAd.getImages().get(0).getUri().toString());
                        }
                        imageList.add(image);
                    }
                }

                info.setImageList(imageList);
                info.setAdType(adType);
                // The timeout argument is stored as the ad's ttl exactly as given, with no unit
                // conversion.
                info.setTtl(timeout);
                info.setAdSource(baseAmob.getAdSource());
                info.setAdCreateId(info.getAdId());
                info.setIconAd(baseAmob.isIconAd());
                info.setMediatorSourceName(baseAmob.getMediatorSourceName());
                info.setMediatorSourceUnitId(baseAmob.getMediatorSourceUnitId());
                return info;
            }
        } catch (Exception e) {
            AdLogUtil.Log().w("PlatformUtil", Log.getStackTraceString(e));
        }
        return null;
    }


    /**
     * Returns the trimmed ANDROID_ID passed through IdEncoder and caches it in cachedAndroidId, so
     * later calls skip the settings lookup; a null or blank ID yields the empty string.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }
        String info = Settings.Secure.getString(ContextUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(info)) {
            info = info.trim();
        }
        if (TextUtils.isEmpty(info)) {
            cachedAndroidId = "";
        } else {
            cachedAndroidId = IdEncoder.encode(info);
        }
        return cachedAndroidId;
    }

    /** 30s */
    private static final int ADMOB_HTTP_TIMEOUT_MILLIS = 30 * 1000;

    /**
     * create google ad request
     *
     * @return ad request
     */
    public static AdRequest createAdRequest() {
        // A plain request with only the shared HTTP timeout set.
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.setHttpTimeoutMillis(ADMOB_HTTP_TIMEOUT_MILLIS);
        return builder.build();
    }

    /**
     * create google ad request, collapsible unless adPosition is 0
     *
     * @return ad request
     */
    public static AdRequest createCollapsibleAdRequest(int adPosition) {
        final AdRequest.Builder builder = new AdRequest.Builder();
        builder.setHttpTimeoutMillis(ADMOB_HTTP_TIMEOUT_MILLIS);

        // adPosition 0 returns a plain request. A value of 1 anchors the collapsible banner at the
        // top, and any other value, for example 2 or -1, anchors it at the bottom.
        if (adPosition != 0) {
            Bundle extras = new Bundle();
            if (adPosition == 1) {
                extras.putString("collapsible", "top");
            } else {
                extras.putString("collapsible", "bottom");
            }
            // Each call attaches a fresh random UUID as the collapsible request id.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            // The extras are registered for the AdMob adapter class, so they travel with the
            // Google network request.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        }
        return builder.build();
    }
}
