package com.transsion.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * Starts the app under Robolectric and prints what its screen shows: the manifest's launcher
 * activity, or with -Dapp.start=flutter or download the Flutter screen or the download page.
 * -Dapp.extras=id=1001,ep=2 hands extras to the started activity (all as strings, ep and ms as
 * numbers). Run by the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Without -Dapp.start this uses "main", which is the launcher intent.
        val intent = when (System.getProperty("app.start", "main")) {
            "flutter" -> Intent(app, com.transsion.fluttersupport.host.FlutterHostActivity::class.java)
            "download" -> Intent(app, com.transsion.shorttv.ui.fragment.download.DownloadWatchAdActivity::class.java)
            else -> app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        }
        // Entries without "=" are dropped. limit = 2 keeps any further "=" in the value, for
        // example "id=1001,ep=2" gives id "1001" and ep 2.
        System.getProperty("app.extras", "id=1001").split(",").filter { it.contains("=") }.forEach {
            val (key, value) = it.split("=", limit = 2)
            when (key) {
                "ep" -> intent.putExtra(key, value.toInt())
                "ms" -> intent.putExtra(key, value.toLong())
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // The looper is paused, so it is idled 50 times with 20 ms sleeps, about a second, to let
        // work posted from other threads run.
        repeat(50) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("== ${type.simpleName} shows:")
        print(activity.window.decorView, 0)
    }

    private fun print(view: View, depth: Int) {
        // INVISIBLE and GONE views are skipped along with all their children.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
