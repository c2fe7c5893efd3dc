package appchannel

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel the app was built for: the manifest's "app_channel" meta-data.
 */
object ChannelHelper {
    /**
     * Null when the manifest has no meta-data or no "app_channel" entry.
     */
    fun getChannel(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("app_channel")
}
