package com.transsion.fluttersupport.ad

import adconfig.AdConfig
import android.content.Context
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.tornetra.common.base.BaseAd
import com.tornetra.common.base.BaseBanner
import com.tornetra.common.base.BaseInterstitial
import com.tornetra.common.base.BaseVideo
import com.tornetra.common.bean.Network
import com.tornetra.common.interfacz.IBaseAdSummary
import com.transsion.ad.bidding.base.AdSources

/**
 * The Flutter side's ads, kept by scene id and index (a platform view's id for banners): loading,
 * filling a container with a banner, refreshing, opening and releasing them, by scene, all at once
 * or by page.
 */
object AdManager {
    private val ads = mutableMapOf<String, BaseAd>()
    private val pages = mutableMapOf<String, Set<String>>()

    /**
     * Keys look like "scene#3". disposeAd matches a scene's ads by the "scene#" prefix, so this
     * separator must not change.
     */
    private fun key(sceneId: String, index: Int) = "$sceneId#$index"

    /** Loads the scene's ad of its networks' type (native, interstitial or rewarded) and answers whether one loaded. */
    fun loadAd(sceneId: String, index: Int, callback: (Boolean) -> Unit) {
        load(sceneId, index, { ad -> callback(ad != null) }) { summary, context, network ->
            when (network.adt) {
                3 -> summary.getInterstitial(context, network)
                5 -> summary.getVideo(context, network)
                else -> summary.getNative(context, network, 1)
            }
        }
    }

    /** Loads the scene's banner and answers whether one loaded. */
    fun loadBannerAd(sceneId: String, index: Int, callback: (Boolean) -> Unit) {
        loadBanner(sceneId) { banner ->
            banner?.let { keep(key(sceneId, index), it) }
            callback(banner != null)
        }
    }

    /** Fills the container with the banner kept for this view, loading one first when there is none. */
    fun loadBannerAd(sceneId: String, viewId: Int, container: ViewGroup, height: Float) {
        // A full-screen ad kept under the same key fails this cast. A banner is then loaded, and
        // keep destroys and replaces that ad.
        val kept = ads[key(sceneId, viewId)] as? BaseBanner<*>
        if (kept != null) {
            fill(container, kept, height)
        } else {
            // The callback reads the banner back by key, because keep stored it there just before.
            loadBannerAd(sceneId, viewId) { loaded ->
                if (loaded) fill(container, ads[key(sceneId, viewId)] as BaseBanner<*>, height)
            }
        }
    }

    /** Loads a new banner for the view; once it loaded it replaces the old one in the container. */
    fun refreshBannerAd(sceneId: String, viewId: Int, container: ViewGroup, height: Float) {
        loadBanner(sceneId) { banner ->
            if (banner != null) {
                // keep destroys the banner it replaces, so the container's old banner is released.
                keep(key(sceneId, viewId), banner)
                fill(container, banner, height)
            }
        }
    }

    /** Shows the full-screen ad that loadAd kept for the scene and index; answers whether it showed. */
    fun openAd(sceneId: String, index: Int): Boolean {
        // Without a foreground activity nothing is removed or shown.
        val activity = ActivityUtils.getTopActivity() ?: return false
        when (val ad = ads.remove(key(sceneId, index))) {
            is BaseInterstitial -> if (ad.isLoaded) ad.show(activity) else return false
            is BaseVideo -> if (ad.isLoaded) ad.show(activity) else return false
            else -> {
                // A banner or native ad kept under this key is put back untouched.
                ad?.let { ads[key(sceneId, index)] = it }
                return false
            }
        }
        return true
    }

    fun releaseAd(sceneId: String, viewId: Int) {
        ads.remove(key(sceneId, viewId))?.destroyAd()
    }

    fun disposeAd(sceneId: String) {
        // Matching keys are copied into a list first, so removing them from the map during the
        // loop is allowed.
        ads.keys.filter { it.startsWith("$sceneId#") }.forEach { ads.remove(it)?.destroyAd() }
    }

    fun disposeAllAd() {
        ads.values.forEach { it.destroyAd() }
        ads.clear()
    }

    fun registerAdPage(pageId: String, sceneIds: Set<String>) {
        pages[pageId] = sceneIds
    }

    /** Disposes the ads of every scene the page registered. */
    fun disposeAdPage(pageId: String) {
        // The page's registration goes with its ads, so a second call does nothing.
        pages.remove(pageId)?.forEach { disposeAd(it) }
    }

    private fun keep(key: String, ad: BaseAd) {
        // put answers the ad it replaced; that ad is destroyed unless the same instance is stored
        // again.
        ads.put(key, ad)?.takeIf { it !== ad }?.destroyAd()
    }

    private fun load(
        sceneId: String,
        index: Int,
        onDone: (BaseAd?) -> Unit,
        create: (IBaseAdSummary, Context, Network) -> BaseAd?,
    ) {
        AdSources.loadFirst(AdConfig.getNetworks(sceneId), create) { ad ->
            ad?.let { keep(key(sceneId, index), it) }
            onDone(ad)
        }
    }

    /** A banner's view is made before it loads, as the banner adapters need. */
    private fun loadBanner(sceneId: String, onDone: (BaseBanner<*>?) -> Unit) {
        // Reading the banner property inside the factory is what creates the view; the value read
        // is unused.
        AdSources.loadFirst(AdConfig.getNetworks(sceneId), { summary, context, network ->
            summary.getBanner(context, network, 0, 0)?.also { it.banner }
        }) { onDone(it as BaseBanner<*>?) }
    }

    private fun fill(container: ViewGroup, banner: BaseBanner<*>, height: Float) {
        // Without a view the container keeps what it shows. A view can have only one parent, so it
        // is detached from any previous container first.
        val view = banner.banner ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        // Shown before it is added: some banners give themselves layout params of their own.
        banner.showBanner()
        container.addView(view)
        // Set after addView, which gives the view default params when it has none. Height is used
        // as pixels and truncated, e.g. 50.7 gives 50.
        view.layoutParams = view.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = height.toInt()
        }
    }
}
