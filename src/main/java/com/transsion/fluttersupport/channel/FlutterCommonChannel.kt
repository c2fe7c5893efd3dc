/*
 * Connects a Flutter method channel to native Android features. One handler maps each method name
 * sent from Dart to a native action and replies through the Result it was given. Most handlers
 * parse call.arguments as a JSON object string, read named fields with defaults, and answer with
 * null, a JSON string, a plain value or an error. Ad calls go to AdManager, except interstitials,
 * which this class loads through one InterstitialAdBidding field and throttles per sceneId with
 * timestamps in the companion object. register builds an instance and installs its handler on an
 * engine; Dart can reach these methods only after that.
 */
package com.transsion.fluttersupport.channel

import interstitial.InterstitialAdBidding
import adconfig.AdIntervalConfig
import listener.AdBiddingListener
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import appchannel.ChannelHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.tornetra.common.bean.TAdErrorCode
import com.therouter.TheRouter
import com.tn.lib.widget.toast.core.ToastHelper
import com.transsion.ad.bidding.base.BiddingIntermediateMaterialBean
import com.transsion.baselib.config.AbConfigManager
import com.transsion.baselib.locale.LanguageManager
import com.transsion.baseui.R
import com.transsion.fluttersupport.ad.AdManager
import com.transsion.version.update.AppUpdateManager
import com.transsion.web.loader.cache.WebViewCacheConfigData
import com.transsion.web.loader.cache.WebViewCacheManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logger.Logger
import org.json.JSONObject
import pagetrack.PageTracker

class FlutterCommonChannel : BaseMethodChannel() {
    /**
     * register reads this through getChannelName when it creates the MethodChannel, so the Dart
     * side must use the same string.
     */
    private var channelName = "com.yomobigroup.chat.common"
    /**
     * Dispatches on call.method. The when has no else branch, so a method name that matches no
     * branch gets no reply from this handler.
     */
    private var methodCallHandler: MethodChannel.MethodCallHandler =
        MethodChannel.MethodCallHandler { call, result ->
            when (call.method) {
                //获取开机启动到现在的经过时间
                "get_elapsed_time" -> getElapsedTime(call, result)
                //openWhatsappGroup
                "open_whatsapp_group" -> openWhatsappGroup(call, result)

                "open_ad" -> openAd(call, result)

                "dispose_ad" -> disposeAd(call, result)

                "open_interstitial_ad" -> openInterstitialAd(call, result)

                "copy_to_clipboard" -> {
                    // The arguments must be a JSON object string, because JSONObject throws
                    // otherwise. The copied text is the value field, or an empty string when that
                    // field is absent.
                    val clipData = ClipData.newPlainText("contact", JSONObject(call.arguments.toString()).optString("value"))
                    // The nullable cast means a missing clipboard service copies nothing, yet the
                    // call still answers success.
                    val clipboard =
                        Utils.getApp()
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    clipboard?.setPrimaryClip(clipData)
                    result.success(null)
                }

                "get_last_page_name" -> {
                    getLastPageName(call, result)
                }

                "check_for_updates" -> {
                    // checkForUpdates never calls result itself. The reply on the next line goes
                    // out at once, before the update check's callback runs.
                    checkForUpdates(call, result)
                    result.success(null)
                }
                "toast" -> {
                    val data = JSONObject(call.arguments.toString())
                    val msg = data.optString("value")
                    ToastHelper.show(msg)
                    result.success(null)
                }
                "load_ad" -> loadAd(call, result)
                "preload_web_zip" -> preloadWebZip(call, result)
                "open_laboratory" -> openLaboratory(call, result)
                "get_channel" -> {
                    // Falls back to the literal "gp" when ChannelHelper returns null.
                    val ch = ChannelHelper.getChannel(Utils.getApp()) ?: "gp"
                    result.success(ch)
                }
                "register_ad_page" -> registerAdPage(call, result)
                "get_locale" -> getLocale(call, result)
                "go_to_network_setting" -> {
                    NetworkUtils.openWirelessSettings()
                    result.success(null)
                }
                "dispose_ad_page" -> disposeAdPage(call, result)
                "get_ab_config"->getAbConfig(call, result)
                "switch_home_tab" -> switchHomeTab(call, result)
                "dispose_all_ad" -> disposeAllAd(call, result)
            }
        }

    /**
     * Answers a JSON string such as {"value":...} with the AB value for key, falling back to the
     * caller's defaultValue. For example, {"key":"k","defaultValue":3} with no stored value for k
     * replies {"value":3}. It errors when key is empty or when both values are missing.
     */
    fun getAbConfig(call: MethodCall, result: MethodChannel.Result) {
        val data = JSONObject(call.arguments.toString())
        var json: String? = null
        val key = data.optString("key")
        var defaultValue: Any?= null
        // has checks only that the key is present, so an absent defaultValue stays null and leads
        // to the no such key error.
        if (data.has("defaultValue")) {
            defaultValue = data.opt("defaultValue")
        }

        if (key.isNotEmpty()) {
           val value =  AbConfigManager.getValue(key)
            if (value != null) {
                json = JSONObject().let {
                    it.put("value", value)
                    return@let it.toString()
                }
                result.success(json)
            }else if (defaultValue != null) {
                json = JSONObject().let {
                    it.put("value", defaultValue)
                    return@let it.toString()
                }
                result.success(json)
            }else {
                result.error("", "no such key", null)
            }
        }else {
            result.error("", "key is null", null)
        }
    }

    /**
     * 释放当前广告实例与资源
     */
    private fun disposeAd(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // A missing or empty sceneId is rejected before AdManager is called.
        val data = JSONObject(call.arguments.toString())
        val sceneId = data.optString("sceneId", "")
        if (sceneId.isEmpty()) {
            result.error("INVALID_ARGUMENT", "sceneId is required", null)
            return
        }
        AdManager.disposeAd(sceneId)
        result.success(null)
    }

    /**
     * Ignores the arguments and clears every ad through AdManager.
     */
    private fun disposeAllAd(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        AdManager.disposeAllAd()
        result.success(null)
    }
    /**
     * Releases the page that registerAdPage registered under the same pageId.
     */
    fun disposeAdPage(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val data = JSONObject(call.arguments.toString())
        val pageId = data.optString("pageId", "")
        if (pageId.isEmpty()) {
            result.error("INVALID_ARGUMENT", "pageId is required", null)
            return
        }
        AdManager.disposeAdPage(pageId)
        result.success(null)
    }

    /**
     * index defaults to 0 and isBanner to false. The reply is sent from the AdManager callback, so
     * it arrives when loading finishes and carries whatever value the callback passes.
     */
    private fun loadAd(call: MethodCall, result: MethodChannel.Result) {
        val data = JSONObject(call.arguments.toString())
        val sceneId = data.optString("sceneId", "")
        val idx = data.optInt("index", 0)
        val isBanner =  data.optBoolean("isBanner", false)
        if (sceneId.isEmpty()) {
            result.error("INVALID_ARGUMENT", "sceneId is required", null)
            return
        }
        if (isBanner) {
            AdManager.loadBannerAd(sceneId, idx) {
                result.success(it)
            }
        } else {
            AdManager.loadAd(sceneId, idx) {
                result.success(it)
            }
        }
    }

    /**
     * Opens the in-app web route with its toolbar enabled. openWhatsappGroup uses it as a
     * fallback.
     */
    fun openWebLink(
        context: Context,
        link: String,
    ) {
        TheRouter.build("/web/web").withString("url", link).withBoolean("tool_bar", true).navigation(context)
    }

    /**
     * 打开插屏广告
     */
    fun openInterstitialAd(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Steps run in this order: validate sceneId, check the per-scene interval, find an
        // AppCompatActivity, then load on the main thread and show once the ad has loaded.
        val data = JSONObject(call.arguments.toString())
        Logger.debug("openInterstitialAd: $data")
        val sceneId = data.optString("sceneId", "")
        if (sceneId.isEmpty()) {
            result.error("INVALID_ARGUMENT", "sceneId is required", null)
            return
        }
        // The interval from AdIntervalConfig is in seconds, so a value of 30 becomes 30000 ms for
        // canShowAd.
        val interval = AdIntervalConfig.getIntervalSeconds(sceneId) * 1000L
        Logger.debug("插屏广告展示间隔：$interval ms, sceneId: $sceneId")
        // Inside the interval the call answers false and loads nothing.
        if(!canShowAd(sceneId, interval)) {
            Logger.debug("插屏广告展示间隔不足，sceneId: $sceneId, interval: $interval")
            result.success(false)
            return
        }

        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            val activity = findAppCompatActivity(topActivity)
            if (activity == null) {
                Logger.warn("FlutterCommonChannel", "Cannot find AppCompatActivity to show ad")
                result.success(false)
                return
            }
            // Setup and loading run on the main thread in a new scope. The reply below is sent
            // without waiting for the load.
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                // The previous instance is destroyed before the shared field is replaced, so the
                // field holds one interstitial bidding at a time.
                adBidding?.destroy()
                adBidding = InterstitialAdBidding()
                adBidding?.setSceneId(sceneId) //设置sceneId
                adBidding?.setActivity(activity) //设置activity

                //设置回调
                adBidding?.setListener(object : AdBiddingListener() {
                    override fun onError(errorCode: TAdErrorCode?) {
                        super.onError(errorCode)
                        Logger.debug("插屏广告加载失败，errorCode: ${errorCode?.errorCode.toString()}")
                    }

                    override fun onLoad(data: BiddingIntermediateMaterialBean?) {
                        super.onLoad(data)
                        Logger.debug("插屏广告加载成功，ecpm: ${data?.ecpm.toString()}")
                        adBidding?.showAd(activity, data)
                        // The timestamp is recorded only when a loaded ad is shown. A load that
                        // ends in onError does not start the interval.
                        lastShownTimes[sceneId] = System.currentTimeMillis()
                    }

                    override fun onClose(data: BiddingIntermediateMaterialBean?) {
                        super.onClose(data)
                        Logger.debug("插屏广告关闭，ecpm: ${data?.ecpm.toString()}")
                    }
                })

                adBidding?.loadAd()
            }

        }


        // Answers true once the checks above pass. The value does not report whether an ad later
        // loaded or showed.
        result.success(true)
    }
    fun preloadWebZip(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val data = JSONObject(call.arguments.toString())
        val url = data.optString("htmlUrl")
        val zipUrl = data.optString("zipUrl")
        val zipMd5 = data.optString("zipMd5")
        // optString answers a missing key with an empty string, which fails this check.
        if (url.isNotEmpty() &&
            zipUrl.isNotEmpty() &&
            zipMd5.isNotEmpty()
        ) {
            // The preload needs a top activity. Once the parameters are valid, success is answered
            // either way.
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity != null) {
                WebViewCacheManager.preload(
                    topActivity,
                    WebViewCacheConfigData(
                        url,
                        zipUrl,
                        zipMd5,
                    ),
                )
            }

            result.success(null)
        } else {
            result.error("-1", "parameters error", null)
        }
    }

    override fun getChannelName(): String = channelName

    override fun getMethodCallHandler(): MethodChannel.MethodCallHandler = methodCallHandler


    fun getElapsedTime(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // elapsedRealtime counts milliseconds since boot, including time spent in deep sleep.
        val elapsedTimeMillis = SystemClock.elapsedRealtime()
        // The reply is the result object serialized by Gson into a JSON string.
        result.success(GsonUtils.toJson(ElapsedTimeResult(elapsedTimeMillis)))
    }

    fun openAd(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Shows the ad that load_ad loaded for the same sceneId and index, and answers whether it
        // showed.
        val data = JSONObject(call.arguments.toString())
        val sceneId = data.optString("sceneId", "")
        if (sceneId.isEmpty()) {
            result.error("INVALID_ARGUMENT", "sceneId is required", null)
            return
        }
        // index defaults to 0, matching the default loadAd uses.
        result.success(AdManager.openAd(sceneId, data.optInt("index", 0)))
    }

    fun openLaboratory(call: MethodCall, result: MethodChannel.Result) {
        Logger.debug("Open laboratory")
        TheRouter.build("/profile/laboratory").navigation()
        result.success(null)
    }

    /**
     * Opens the link in the first installed package from findWhatsappPackage. If none is installed
     * or starting the activity throws, it opens the link in the in-app web page instead. Both
     * paths answer success.
     */
    fun openWhatsappGroup(call: MethodCall, result: MethodChannel.Result) {
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity == null) {
            result.error("NO_ACTIVITY", "activity is null", null)
            return
        }

        // Malformed arguments turn into an empty link, which leads to the INVALID_LINK error
        // below.
        val link = try {
            JSONObject(call.arguments.toString()).optString("link")
        } catch (e: Exception) {
            ""
        }
        if (link.isNullOrBlank()) {
            result.error("INVALID_LINK", "link is empty", null)
            return
        }

        val pkg = findWhatsappPackage(topActivity)
        if (pkg != null) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                intent.setPackage(pkg)
                // The flag is added because the intent targets another app's activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                topActivity.startActivity(intent)
                result.success(null)
                return
            } catch (e: Exception) {
                // The error is logged and control falls through to the web fallback.
                Logger.logError("FlutterCommonChannel", "open whatsapp failed: ${e.message}", true)
            }


        }

        openWebLink(topActivity, link)
        result.success(null)
    }


    fun getLastPageName(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val lastPageName = PageTracker.getLastPageName()
        // A null page name is sent as an empty string.
        result.success(lastPageName ?: "")
    }

    fun checkForUpdates(call: MethodCall, result: MethodChannel.Result) {
        val topActivity = ActivityUtils.getTopActivity()
        if (topActivity != null) {
            // The toast appears only when isUpdate is exactly true; false or null shows nothing.
            AppUpdateManager.getInstance().checkUpdate(topActivity, "setting_page", { isUpdate ->
                if (isUpdate == true) {
                    ToastHelper.show(LanguageManager.getString(R.string.profile_setting_check_update_tip))
                }
            }, "wefeed-short-bff", "", true)
        }
    }

    /**
     * Copies sceneIds into a LinkedHashSet, which keeps first-seen order and drops duplicates:
     * ["a","b","a"] becomes {a, b}.
     */
    fun registerAdPage(call: MethodCall, result: MethodChannel.Result) {
        val data = JSONObject(call.arguments.toString())
        val pageId = data.optString("pageId", "")
        val sceneIds = data.optJSONArray("sceneIds")
        if (pageId.isEmpty() || sceneIds == null) {
            result.error("INVALID_ARGUMENT", "pageId and sceneIds are required", null)
            return
        }
        val sceneSet = LinkedHashSet<String>()
        for (i in 0 until sceneIds.length()) {
            sceneSet.add(sceneIds.getString(i))
        }
        AdManager.registerAdPage(pageId, sceneSet)
        result.success(null)
    }

    /**
     * 切换首页Tab
     */
    fun switchHomeTab(call: MethodCall, result: MethodChannel.Result) {
        // Any exception, including malformed JSON, becomes SWITCH_TAB_ERROR with the exception
        // message as details. tabCode defaults to "" and tabId to 0.
        try {
            val data = JSONObject(call.arguments.toString())
            val tabCode = data.optString("tabCode", "")
            val tabId = data.optInt("tabId", 0)
            Logger.logInfo("FlutterCommonChannel", "switchHomeTab: tabCode=$tabCode, tabId=$tabId")
            HomeTabSwitchEvent.getInstance().switchHomeTab(tabCode, tabId)
            result.success(null)
        } catch (e: Exception) {
            Logger.error("FlutterCommonChannel", "switchHomeTab error: ${e.message}")
            result.error("SWITCH_TAB_ERROR", "Failed to switch home tab", e.message)
        }
    }

    ///getLocale , 返回 语言、国家
    fun getLocale(call: MethodCall, result: MethodChannel.Result) {
        try {
            // 使用语言管理器获取当前语言设置
            val languageManager = LanguageManager.getInstance()
            // When LanguageManager returns null, the first locale of the app's system
            // configuration is used.
            val currentLocale = languageManager.getLocale()
                ?: Utils.getApp().resources.configuration.locales.get(0)

            val language = currentLocale.language
            val country = currentLocale.country

            // A locale such as en_US gives language "en" and country "US", sent as a Gson JSON
            // string.
            val resultData = LocaleData(language, country)
            result.success(GsonUtils.toJson(resultData))
        } catch (e: Exception) {
            Logger.error("FlutterCommonChannel", "getLocale failed: ${e.message}")
            result.error("GET_LOCALE_ERROR", "Failed to get locale: ${e.message}", null)
        }
    }

    /**
     * Returns the top activity when it is an AppCompatActivity. Otherwise it returns the first
     * AppCompatActivity in ActivityUtils' list, or null when there is none.
     */
    fun findAppCompatActivity(topActivity: Activity): AppCompatActivity? {
        return when (topActivity) {
            is AppCompatActivity -> topActivity
            else -> {
                val stack = ActivityUtils.getActivityList()
                stack.firstOrNull { it is AppCompatActivity } as? AppCompatActivity
            }
        }
    }

    /**
     * Shared by every openInterstitialAd call on this instance. Each call destroys and replaces
     * it.
     */
    private var adBidding: InterstitialAdBidding? = null

    /**
     * Candidates are checked in list order and the first installed one wins. Null means none is
     * installed.
     */
    fun findWhatsappPackage(context: Context): String? {
        val candidates = listOf(
            "com.whatsapp",
            "com.whatsapp.w4b",
            "com.gbwhatsapp",
        )
        val pm = context.packageManager
        return candidates.firstOrNull { pkg ->
            isPackageInstalled(pm, pkg)
        }
    }

    fun isPackageInstalled(pm: PackageManager, packageName: String): Boolean {
        return try {
            // From API 33 the flags are passed as a PackageInfoFlags object; earlier versions use
            // the int overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, 0)
            }
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object{
        /**
         * Lives in the companion object, so it is shared by all instances for the life of the
         * process and keyed by sceneId.
         */
        private val lastShownTimes = mutableMapOf<String, Long>()

        private fun canShowAd(sceneId: String, intervalMillis: Long): Boolean {
            val now = System.currentTimeMillis()
            val last = lastShownTimes[sceneId] ?: 0L
            // A scene never shown reads 0, so the difference is large and the check passes. A
            // scene shown 10000 ms ago with a 30000 ms interval fails the check.
            return now - last >= intervalMillis
        }

        /**
         * Creates an instance and binds its handler to the engine's binary messenger under the
         * channel name. Dart calls reach the handler only after this runs.
         */
        fun register(flutterEngine: FlutterEngine): FlutterCommonChannel {
            val channel = FlutterCommonChannel()
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                channel.getChannelName(),
            ).setMethodCallHandler(channel.getMethodCallHandler())
            return channel
        }
    }
}
