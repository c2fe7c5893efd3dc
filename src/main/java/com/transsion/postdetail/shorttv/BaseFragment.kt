/*
 * Base for view-binding fragments: onCreateView builds the binding, onViewCreated runs initView
 * and then initData, and onResume calls lazyLoadData the first time only, then logs the page if it
 * is not hidden. setNetListener registers one default-network callback that posts to the view, and
 * onDestroyView unregisters it and drops the binding.
 */
package com.transsion.postdetail.shorttv

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.tn.lib.widget.toast.core.ToastHelper
import com.transsion.app.R
import logger.Logger
import logview.LogViewConfig
import net.NetListener

/**
 * A page of the app built on a view binding: views are set up in initView, data in initData, and
 * lazyLoadData runs on the first resume. It logs its visible time under its LogViewConfig and can
 * hear the network come and go.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    /**
     * Null before onCreateView and after onDestroyView; subclasses reach views only in between.
     */
    protected var mViewBinding: VB? = null
    private var logViewConfig: LogViewConfig? = null
    private var netCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Kept on the fragment, not the view, so lazyLoadData runs once per fragment instance even
     * when the view is recreated from the back stack.
     */
    private var loaded = false

    abstract fun getViewBinding(inflater: LayoutInflater): VB

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    abstract fun initData(view: View, savedInstanceState: Bundle?)

    abstract fun lazyLoadData()

    abstract fun newLogViewConfig(): LogViewConfig

    /**
     * Created on first call and cached, so newLogViewConfig runs at most once per instance.
     */
    fun getLogViewConfig(): LogViewConfig? = logViewConfig ?: newLogViewConfig().also { logViewConfig = it }

    open fun showEpisodeList() {}

    open fun scrollToEpisode(targetEp: Int) {}

    open fun startLoading() {}

    /** Tells the user the network is down while the page keeps what it shows. */
    fun showNoNetworkTip() = ToastHelper.show(R.string.base_net_err)

    open fun hideLoading() {}

    open fun logResume() {
        Logger.d("BaseFragment", "resume ${getLogViewConfig()?.pageName} ${getLogViewConfig()?.getParams()}")
    }

    open fun logPause() {
        Logger.d("BaseFragment", "pause ${getLogViewConfig()?.pageName}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = getViewBinding(inflater)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initData(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
        // Hidden fragments still get onResume, so the check keeps them from being logged as
        // visible.
        if (!isHidden) logResume()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) logPause()
    }

    /** The listener hears the network while the page's view exists. */
    fun setNetListener(listener: NetListener) {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Falls back to an empty NetworkCapabilities when the system has none for the
                // network, so the listener never gets null.
                val capabilities = manager.getNetworkCapabilities(network) ?: NetworkCapabilities()
                // Network callbacks arrive on a ConnectivityManager thread; posting moves them to
                // the main thread, and with no view the event is dropped.
                view?.post { listener.onConnected(network, capabilities) }
            }

            override fun onLost(network: Network) {
                view?.post { listener.onDisconnected() }
            }
        }
        // Only one callback is kept: a second setNetListener unregisters the first, so only the
        // newest listener hears changes.
        netCallback?.let { manager.unregisterNetworkCallback(it) }
        netCallback = callback
        manager.registerDefaultNetworkCallback(callback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        netCallback?.let {
            (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        netCallback = null
        mViewBinding = null
    }
}
