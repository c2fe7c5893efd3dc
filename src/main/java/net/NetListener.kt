package net

import android.net.Network
import android.net.NetworkCapabilities

/** Hears the network come and go. */
interface NetListener {
    /**
     * No network is passed, as there is none once it is gone.
     */
    fun onDisconnected()

    fun onConnected(network: Network, networkCapabilities: NetworkCapabilities)
}
