package com.tn.lib.widget.toast.core

import android.widget.Toast
import com.blankj.utilcode.util.Utils

/**
 * The app's short toasts, from a string or a string resource.
 */
object ToastHelper {
    fun show(message: CharSequence?) {
        // Uses the application context, so the toast needs no activity. The calling thread must
        // have a Looper.
        Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show()
    }

    fun show(resId: Int) = show(Utils.getApp().getString(resId))
}
