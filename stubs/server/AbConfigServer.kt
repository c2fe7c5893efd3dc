package server

import com.google.gson.Gson

/**
 * Stand-in for the remote A/B config server: serves the values of abconfig.json.
 */
object AbConfigServer {
    fun fetch(): Map<String, Any?> {
        val json = ServerData.read("abconfig.json")
        return json.keySet().associateWith { Gson().fromJson(json.get(it), Any::class.java) }
    }
}
