package adconfig

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.tornetra.common.bean.Network
import com.transsion.app.R

/**
 * The ad scenes' settings, read once from res/raw/ad_scenes.json: each scene's networks, its
 * banner refresh time, its interstitial show interval and how often a list shows a native ad, and
 * the download page's watch-ad episode count.
 */
object AdConfig {
    class Scene(
        val networks: List<Network>?,
        val refreshSeconds: Int?,
        val intervalSeconds: Int?,
        val insertInterval: Int?,
    )

    class Settings(val scenes: Map<String, Scene>?, val downloadWatchAdEpisodeCount: Int?)

    /**
     * Read and parsed once, on first use, on the calling thread. Later calls reuse the result.
     */
    val settings: Settings by lazy {
        Utils.getApp().resources.openRawResource(R.raw.ad_scenes).bufferedReader().use {
            GsonUtils.fromJson(it.readText(), Settings::class.java)
        }
    }

    /**
     * Null when the file has no scenes or no scene with this id.
     */
    fun getScene(sceneId: String): Scene? = settings.scenes?.get(sceneId)

    /** Fresh copies, so that one load's price and bid never reach another's. */
    fun getNetworks(sceneId: String): List<Network> =
        getScene(sceneId)?.networks.orEmpty().map { GsonUtils.fromJson(GsonUtils.toJson(it), Network::class.java) }

    /** Seconds between banner refreshes; 0 turns refresh off. */
    fun getRefreshTime(sceneId: String): Int = getScene(sceneId)?.refreshSeconds ?: 0
}
