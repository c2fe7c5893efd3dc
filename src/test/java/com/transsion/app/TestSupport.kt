package com.transsion.app

import adconfig.AdConfig
import android.os.Looper
import adstub.AdActivity
import com.google.gson.Gson
import com.tornetra.common.base.BaseAd
import com.tornetra.common.bean.Network
import com.tornetra.common.bean.TAdErrorCode
import com.tornetra.common.bean.TAdNativeInfo
import com.tornetra.common.interfacz.TAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Runs the main looper, also for work that other threads post to it, until the condition holds;
 * with advanceMillis the looper's clock moves on by that much each round.
 */
fun waitUntil(timeoutMillis: Long = 5000, advanceMillis: Long = 0, condition: () -> Boolean) {
    // The timeout is wall-clock time, so with advanceMillis the looper clock can run far past it.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        if (advanceMillis > 0) idleFor(advanceMillis) else shadowOf(Looper.getMainLooper()).idle()
        // The condition is checked before the deadline, so the last round still counts.
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not reached")
        // The sleep gives other threads time to post their work to the looper.
        Thread.sleep(10)
    }
}

/**
 * The process lifecycle is one object for the whole test JVM, so its activity counts from earlier
 * tests are cleared: the next activity that starts brings the app to the foreground.
 */
fun resetProcessLifecycle() {
    val owner = androidx.lifecycle.ProcessLifecycleOwner.get()
    // These private field names belong to androidx's ProcessLifecycleOwner. If they are renamed,
    // getDeclaredField throws.
    for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0)) {
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.setInt(owner, value)
    }
    // Marking pause and stop as already sent makes the next activity start dispatch ON_START
    // again.
    for (name in listOf("mPauseSent", "mStopSent")) {
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.setBoolean(owner, true)
    }
    (owner.lifecycle as androidx.lifecycle.LifecycleRegistry).currentState = androidx.lifecycle.Lifecycle.State.CREATED
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The stand-in ad activity a full-screen ad started last, created and resumed. */
fun nextAdActivity(): ActivityController<AdActivity> {
    // Reading the intent removes it, so each call takes the next started activity. If none
    // started, the assert fails.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(AdActivity::class.java.name, intent?.component?.className)
    return Robolectric.buildActivity(AdActivity::class.java, intent).setup()
}

fun network(source: Int, adt: Int, unit: String, price: Double = 1.0, app: String = "app-id", seatType: String? = null): Network =
    Gson().fromJson(Gson().toJson(mapOf("source" to source, "adt" to adt, "codeSeatId" to unit, "applicationId" to app, "price" to price, "codeSeatType" to seatType)), Network::class.java)

/** Runs block with the scene's networks replaced, e.g. by ones that never fill. */
fun withSceneNetworks(sceneId: String, networks: List<Network>, block: () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val scenes = AdConfig.settings.scenes as MutableMap<String, AdConfig.Scene>
    val saved = scenes[sceneId]
    // Only the networks are swapped. The scene's refresh, interval and insert settings are kept.
    scenes[sceneId] = AdConfig.Scene(networks, saved?.refreshSeconds, saved?.intervalSeconds, saved?.insertInterval)
    try {
        block()
    } finally {
        if (saved != null) scenes[sceneId] = saved else scenes.remove(sceneId)
    }
}

/** Loads a rewarded video (loaded only once its load ends), plays it on the activity for watchMillis and closes it. */
fun watchRewarded(video: com.tornetra.common.base.BaseVideo, activity: android.app.Activity, events: Events, watchMillis: Long = 15_000) {
    video.setListener(events)
    video.loadAd()
    // A load is answered later on the main looper, so the ad cannot be loaded yet.
    assertFalse(video.isLoaded)
    waitUntil { "load" in events.list }
    assertTrue(video.isLoaded)
    video.show(activity)
    val player = nextAdActivity()
    idleFor(watchMillis)
    player.pause().stop().destroy()
}

/** Records an ad's events as words, e.g. "load", "error:3", "paid:3000". */
class Events : TAdListener {
    val list = mutableListOf<String>()
    override fun onLoad(ad: BaseAd) { list += "load" }
    override fun onError(ad: BaseAd, errorCode: TAdErrorCode) { list += "error:${errorCode.errorCode}" }
    override fun onShow(ad: BaseAd, info: TAdNativeInfo?) { list += "show" }
    override fun onClicked(ad: BaseAd, info: TAdNativeInfo?) { list += "click" }
    override fun onClosed(ad: BaseAd) { list += "close" }
    override fun onReward(ad: BaseAd) { list += "reward" }
    override fun onShowError(ad: BaseAd, errorCode: TAdErrorCode) { list += "showError:${errorCode.errorCode}" }
    override fun onPaid(ad: BaseAd, valueMicros: Long, currencyCode: String, precisionType: Int) { list += "paid:$valueMicros" }
}
