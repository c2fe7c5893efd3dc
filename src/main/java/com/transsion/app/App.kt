package com.transsion.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.cloud.sdk.commonutil.util.ContextUtil
import com.therouter.TheRouter
import com.therouter.setContext
import com.therouter.router.RouteItem
import com.therouter.router.addRouteMap
import com.tornetra.common.bean.AdSourceConfig
import com.transsion.ad.bidding.base.AdSources
import com.transsion.profile.LaboratoryActivity
import com.transsion.web.WebActivity
import pagetrack.PageTracker

/**
 * The app's start: the app context holder, utilcodex (which also tracks the activities), page
 * tracking, TheRouter with the app's pages and the four ad sources.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextUtil.init(this)
        // Robolectric, the app's host here, creates a manifest provider only on first use; the
        // process lifecycle (foreground and background) needs its provider from the start.
        contentResolver.acquireContentProviderClient("$packageName.lifecycle-process")?.close()
        Utils.init(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Every resumed page is reported by its class's simple name.
            override fun onActivityResumed(activity: Activity) = PageTracker.onPageResumed(activity.javaClass.simpleName)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // TheRouter's own start-up provider is not in this manifest: the app hands it its context
        // (where context-less navigation starts pages) and starts it.
        setContext(this)
        TheRouter.init(this)
        addRouteMap(listOf(
            RouteItem("/web/web", WebActivity::class.java.name, "", "in-app web page"),
            RouteItem("/profile/laboratory", LaboratoryActivity::class.java.name, "", "laboratory"),
        ))
        // The ad sources start last: AdMob at once, no test device, no debug.
        AdSources.init(this, AdSourceConfig(true, false, false))
    }
}
