package adconfig

/**
 * The least time between two interstitials of a scene.
 */
object AdIntervalConfig {
    /**
     * 0 when the scene or its interval is missing, so no gap is required between interstitials.
     */
    fun getIntervalSeconds(sceneId: String): Int = AdConfig.getScene(sceneId)?.intervalSeconds ?: 0
}
