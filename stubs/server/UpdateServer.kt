package server

/**
 * Stand-in for the update-check server: answers the newest version code of an app in update.json,
 * or null for an app it does not know.
 */
object UpdateServer {
    fun latestVersionCode(appName: String, channel: String): Long? =
        ServerData.read("update.json").getAsJsonObject(appName)?.get("versionCode")?.asLong
}
