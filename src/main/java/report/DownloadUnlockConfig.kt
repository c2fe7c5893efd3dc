package report

import adconfig.AdConfig

/**
 * How many episodes one watched ad unlocks for download.
 */
object DownloadUnlockConfig {
    /**
     * Falls back to one episode when the ad settings give no count.
     */
    fun getWatchAdEpisodeCount(): Int = AdConfig.settings.downloadWatchAdEpisodeCount ?: 1
}
