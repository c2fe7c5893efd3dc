package logview

/**
 * The page name a screen logs its views under, with extra parameters.
 */
class LogViewConfig(val pageName: String) {
    private val params = mutableMapOf<String, String>()

    /**
     * Returns the live map, so entries put through it stay in this config.
     */
    fun getParams(): MutableMap<String, String> = params
}
