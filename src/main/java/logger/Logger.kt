package logger

import android.util.Log

/**
 * The app's log, under the names its parts call it by.
 */
object Logger {
    /**
     * The tag for the calls that take none of their own.
     */
    private const val TAG = "App"

    fun d(tag: String, msg: String) = Log.d(tag, msg)

    /**
     * Logs at verbose level.
     */
    fun logMessages(tag: String, msg: String) = Log.v(tag, msg)

    fun logInfo(tag: String, msg: String) = Log.i(tag, msg)

    fun warn(tag: String, msg: String) = Log.w(tag, msg)

    fun error(tag: String, msg: String) = Log.e(tag, msg)

    /** Logs an error; report marks one worth sending with the app's reports. */
    fun logError(tag: String, msg: String, report: Boolean) = Log.e(tag, if (report) "[report] $msg" else msg)

    fun debug(msg: String) = Log.d(TAG, msg)

    fun logError(msg: String) = Log.e(TAG, msg)
}
