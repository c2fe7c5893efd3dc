package com.transsion.baseui.activity

import androidx.fragment.app.Fragment
import logger.Logger
import pagetrack.PageTracker

/** Logs a fragment becoming visible and tracks it as the current page. */
fun logFragmentResume(fragment: Fragment, msg: String = "") {
    Logger.d("FragmentLog", "${fragment.javaClass.simpleName} resume $msg")
    // The tracker gets the simple class name, so two fragments of one class report the same page.
    PageTracker.onPageResumed(fragment.javaClass.simpleName)
}

fun logFragmentPause(fragment: Fragment) = Logger.d("FragmentLog", "${fragment.javaClass.simpleName} pause")

fun logFragmentHiddenChanged(fragment: Fragment, hidden: Boolean) =
    Logger.d("FragmentLog", "${fragment.javaClass.simpleName} hidden=$hidden")
