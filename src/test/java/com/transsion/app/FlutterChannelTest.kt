/*
 * Robolectric tests of the method channel exposed by the Flutter host, called the way Dart would
 * call it, through the engine's binary messenger. Each call returns a Reply that records a value,
 * an error code or notImplemented. A test can read the reply at once, or wait on answered when the
 * answer or its effect comes later. The tests cover device and app answers, the last page, A/B
 * config, ad loading and disposal with argument checks, and the interstitial interval. They also
 * cover a WhatsApp group link, the update check, web zip preloading and the bottom banner platform
 * view.
 */
package com.transsion.app

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.applovin.mediation.ads.MaxAdView
import com.blankj.utilcode.util.EncryptUtils
import com.google.android.gms.ads.AdView
import com.transsion.fluttersupport.ad.BookBottomAdViewFactory
import com.transsion.fluttersupport.channel.HomeTabSwitchEvent
import com.transsion.fluttersupport.host.FlutterHostActivity
import com.transsion.profile.LaboratoryActivity
import com.transsion.shorttv.ui.fragment.download.DownloadWatchAdActivity
import com.transsion.web.WebActivity
import com.transsion.web.loader.cache.WebViewCacheManager
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FlutterChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The host activity is built once per test instance. Its engine carries the channel that every
     * call goes through.
     */
    private val hostController = Robolectric.buildActivity(FlutterHostActivity::class.java).setup()
    private val host = hostController.get()

    /** One answer of the channel: a value, or an error code. */
    class Reply : MethodChannel.Result {
        var answered = false
        var value: Any? = null
        var error: String? = null
        override fun success(result: Any?) { answered = true; value = result }
        // An empty error code falls back to the message, so error holds text the tests can
        // compare, such as no such key.
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answered = true; error = errorCode.ifEmpty { errorMessage } }
        override fun notImplemented() { answered = true; error = "notImplemented" }
    }

    private fun call(method: String, arguments: Any? = null) = Reply().also {
        // Sends the call on the channel as if it came from Dart. The answer lands in the Reply
        // returned here, either right away or later.
        host.engine.dartExecutor.binaryMessenger.invokeMethod("com.yomobigroup.chat.common", method, arguments, it)
    }

    @Test
    fun deviceAndAppAnswers() {
        // elapsedTime comes back inside a JSON string rather than as a number.
        assertTrue(JSONObject(call("get_elapsed_time").value as String).getLong("elapsedTime") >= 0)
        call("copy_to_clipboard", "{\"value\":\"invite-42\"}")
        assertEquals("invite-42", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("official", call("get_channel").value)
        assertEquals("{\"language\":\"en\",\"country\":\"US\"}", call("get_locale").value)
        call("switch_home_tab", "{\"tabCode\":\"short_tv\",\"tabId\":2}")
        assertEquals("short_tv" to 2, HomeTabSwitchEvent.getInstance().switchTab.value)
        // Unparseable tab arguments get a SWITCH_TAB_ERROR reply. For toast, bad JSON instead
        // throws out of the call itself.
        assertEquals("SWITCH_TAB_ERROR", call("switch_home_tab", "not json").error)
        call("toast", "{\"value\":\"hello\"}")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        assertThrows(org.json.JSONException::class.java) { call("toast", "not json") }
        // open_laboratory answers null at once, and LaboratoryActivity is started afterwards,
        // hence the wait.
        assertEquals(null, call("open_laboratory").value)
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LaboratoryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        call("go_to_network_setting")
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun lastPageIsThePageBeforeTheFlutterScreen() {
        Robolectric.buildActivity(DownloadWatchAdActivity::class.java).setup()
        Robolectric.buildActivity(FlutterHostActivity::class.java).setup()
        // With DownloadWatchAdActivity opened before a second host, the answer is that activity's
        // simple name.
        assertEquals("DownloadWatchAdActivity", call("get_last_page_name").value)
    }

    @Test
    fun abConfigAnswersTheValueTheDefaultOrAnError() {
        assertEquals("{\"value\":\"short_tv\"}", call("get_ab_config", "{\"key\":\"home_tab_default\"}").value)
        // A missing key with a defaultValue returns the default, still wrapped as value. Without a
        // default the error is no such key, and an empty key gives key is null.
        assertEquals("{\"value\":7}", call("get_ab_config", "{\"key\":\"missing\",\"defaultValue\":7}").value)
        assertEquals("no such key", call("get_ab_config", "{\"key\":\"missing\"}").error)
        assertEquals("key is null", call("get_ab_config", "{\"key\":\"\"}").error)
    }

    @Test
    fun adsLoadOpenAndDisposeWithTheirArgumentChecks() {
        // Starts with no kept ads, so the three loads below have to load fresh.
        call("dispose_all_ad")
        val native = call("load_ad", "{\"sceneId\":\"NovelShortTvPlayListScene\",\"index\":0}")
        val interstitial = call("load_ad", "{\"sceneId\":\"ShortTvInterstitialScene\",\"index\":1}")
        val banner = call("load_ad", "{\"sceneId\":\"NovelReaderBottomBannerScene\",\"index\":2,\"isBanner\":true}")
        waitUntil { native.answered && interstitial.answered && banner.answered }
        // All three loads answer true. open_ad then answers false for the native scene and true
        // for the interstitial.
        assertEquals(listOf(true, true, true), listOf(native.value, interstitial.value, banner.value))
        assertEquals(false, call("open_ad", "{\"sceneId\":\"NovelShortTvPlayListScene\",\"index\":0}").value)
        assertEquals(true, call("open_ad", "{\"sceneId\":\"ShortTvInterstitialScene\",\"index\":1}").value)
        nextAdActivity()
        // Each method called without a field it requires answers INVALID_ARGUMENT.
        // register_ad_page needs sceneIds as well as pageId.
        for ((method, args) in listOf("open_ad" to "{}", "load_ad" to "{}", "dispose_ad" to "{}", "open_interstitial_ad" to "{}",
                "register_ad_page" to "{\"pageId\":\"p\"}", "dispose_ad_page" to "{}")) {
            assertEquals(method, "INVALID_ARGUMENT", call(method, args).error)
        }
        assertEquals(null, call("register_ad_page", "{\"pageId\":\"p\",\"sceneIds\":[\"NovelReaderBottomBannerScene\"]}").value)
        assertEquals(null, call("dispose_ad_page", "{\"pageId\":\"p\"}").value)
        assertEquals(null, call("dispose_ad", "{\"sceneId\":\"NovelShortTvPlayListScene\"}").value)
        assertEquals(null, call("dispose_all_ad").value)
    }

    @Test
    fun interstitialShowsThenWaitsItsInterval() {
        // The first open shows an ad. Once that ad closes, a second open right away answers false.
        assertEquals(true, call("open_interstitial_ad", "{\"sceneId\":\"ShortTvInterstitialScene\"}").value)
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        nextAdActivity().pause().stop().destroy()
        assertEquals(false, call("open_interstitial_ad", "{\"sceneId\":\"ShortTvInterstitialScene\"}").value)
    }

    @Test
    fun whatsappGroupOpensInWhatsappOrTheWebPage() {
        // A missing link answers INVALID_LINK.
        assertEquals("INVALID_LINK", call("open_whatsapp_group", "{}").error)
        // Without the WhatsApp package, the link opens in WebActivity with the link as its url
        // extra. Once the package is installed, the same call targets that package.
        assertEquals(null, call("open_whatsapp_group", "{\"link\":\"https://chat.whatsapp.com/x\"}").value)
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name to "https://chat.whatsapp.com/x", web.component?.className to web.getStringExtra("url"))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        call("open_whatsapp_group", "{\"link\":\"https://chat.whatsapp.com/x\"}")
        assertEquals("com.whatsapp", shadowOf(app).nextStartedActivity.`package`)
    }

    @Test
    fun updateCheckTellsOfANewerVersion() {
        assertEquals(null, call("check_for_updates").value)
        // The call answers null at once, and the toast appears later.
        waitUntil { ShadowToast.getTextOfLatestToast() == "A new version is available" }
    }

    @Test
    fun webZipIsKeptOnlyWhenItsMd5Matches() {
        // A small file is written to the cache and its MD5 computed, so one call can pass the
        // right hash and another a wrong one.
        val zip = File(app.cacheDir, "page.zip").apply { writeBytes(byteArrayOf(80, 75, 5, 6) + ByteArray(18)) }
        val md5 = EncryptUtils.encryptMD5ToString(zip.readBytes())
        // A mismatched hash leaves no cache file for this htmlUrl.
        call("preload_web_zip", "{\"htmlUrl\":\"https://h5.invalid/bad\",\"zipUrl\":\"${zip.toURI()}\",\"zipMd5\":\"00\"}")
        assertEquals(null, call("preload_web_zip", "{\"htmlUrl\":\"https://h5.invalid/a\",\"zipUrl\":\"${zip.toURI()}\",\"zipMd5\":\"$md5\"}").value)
        // Checks the path that WebViewCacheManager.cacheFile gives for each htmlUrl.
        waitUntil { WebViewCacheManager.cacheFile(app, "https://h5.invalid/a").isFile }
        assertFalse(WebViewCacheManager.cacheFile(app, "https://h5.invalid/bad").exists())
    }

    @Test
    fun bottomBannerShowsRefreshesInTheForegroundAndDisposes() {
        resetProcessLifecycle()
        val hostController = Robolectric.buildActivity(FlutterHostActivity::class.java).setup()
        val host = hostController.get()
        // The bottom banner view is created through the platform view registry with viewId 3, then
        // added to the host's content so that it is attached.
        val platformView = host.engine.platformViewsController.registry
            .createView(BookBottomAdViewFactory.VIEW_TYPE, host, 7, mapOf("viewId" to 3))!!
        (host.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as FrameLayout).addView(platformView.view)
        val container = platformView.view.requireViewById<RelativeLayout>(R.id.adContainer)
        waitUntil { container.childCount == 1 }
        val first = container.getChildAt(0) as AdView
        // At 29 seconds the first banner is still in place. It is replaced during the next wait
        // while the host is in the foreground.
        idleFor(29_000)
        assertSame(first, container.getChildAt(0))
        waitUntil(advanceMillis = 500) { container.getChildAt(0) !== first }
        val refreshed = container.getChildAt(0)
        // After the host is paused and stopped, 61 more seconds pass with no refresh.
        hostController.pause().stop()
        idleFor(1_000)
        idleFor(60_000)
        assertSame(refreshed, container.getChildAt(0))
        // Disposing the platform view empties its container.
        platformView.dispose()
        assertEquals(0, container.childCount)
        assertNotSame(first, refreshed)
    }

    @Test
    fun keptMaxBannerFillsTheBottomBannerViewMadeAgain() {
        // With MAX as the scene's only network, a second view made with the same viewId 4 takes
        // over the kept MaxAdView. The first container is left empty.
        withSceneNetworks("NovelReaderBottomBannerScene", listOf(network(4, 2, "max-banner-fill", app = "max-sdk-key"))) {
            val registry = host.engine.platformViewsController.registry
            val first = registry.createView(BookBottomAdViewFactory.VIEW_TYPE, host, 8, mapOf("viewId" to 4))!!
            val firstContainer = first.view.requireViewById<RelativeLayout>(R.id.adContainer)
            waitUntil { firstContainer.childCount == 1 }
            val banner = firstContainer.getChildAt(0) as MaxAdView
            val again = registry.createView(BookBottomAdViewFactory.VIEW_TYPE, host, 9, mapOf("viewId" to 4))!!
            assertSame(banner, again.view.requireViewById<RelativeLayout>(R.id.adContainer).getChildAt(0))
            assertEquals(0, firstContainer.childCount)
        }
    }
}
