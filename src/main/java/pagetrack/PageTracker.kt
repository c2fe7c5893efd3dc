package pagetrack

/**
 * The pages the user went through: each resumed page becomes the current one, and the one before
 * it the last page.
 */
object PageTracker {
    private var currentPageName: String? = null
    private var lastPageName: String? = null

    fun onPageResumed(pageName: String) {
        // A repeated resume of the current page changes nothing, so the last page always names a
        // different page.
        if (pageName == currentPageName) return
        lastPageName = currentPageName
        currentPageName = pageName
    }

    fun getLastPageName(): String? = lastPageName
}
