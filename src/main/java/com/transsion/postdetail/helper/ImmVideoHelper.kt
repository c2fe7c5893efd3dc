/*
 * One shared instance sets FLAG_KEEP_SCREEN_ON on the attached activity's window and clears it in
 * release; a second attach replaces the first reference.
 */
package com.transsion.postdetail.helper

import android.app.Activity
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Keeps the screen on while an immersive video page is attached.
 */
class ImmVideoHelper private constructor() {
    /**
     * Held weakly so a destroyed activity can be collected.
     */
    private var activity: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        this.activity = WeakReference(activity)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun release() {
        activity?.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity = null
    }

    companion object {
        private val instance = ImmVideoHelper()

        fun getInstance() = instance
    }
}
