/*
 * Fans the process lifecycle out to a set of listeners. The first addListener registers one
 * observer with ProcessLifecycleOwner, which turns ON_START into false and ON_STOP into true for
 * each listener in the set; a listener hears only changes made after it is added.
 */
package com.transsion.baselib.report

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tells its listeners when the whole app goes to the background (no activity started) and comes
 * back.
 */
object AppBackgroundMonitor {
    interface Listener {
        fun onBackgroundChanged(isBackground: Boolean)
    }

    private val listeners = mutableSetOf<Listener>()
    /**
     * Set by the first addListener so the observer is added once; nothing here ever removes it,
     * even when the set empties.
     */
    private var observing = false

    fun addListener(listener: Listener) {
        if (!observing) {
            observing = true
            ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> notify(false)
                    Lifecycle.Event.ON_STOP -> notify(true)
                    else -> {}
                }
            })
        }
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }

    /**
     * Iterates a copy, so a listener may remove itself from inside its callback.
     */
    private fun notify(isBackground: Boolean) = listeners.toList().forEach { it.onBackgroundChanged(isBackground) }
}
