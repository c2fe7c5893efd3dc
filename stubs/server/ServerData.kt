package server

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Stand-in helper for the servers the app talks to (content backend, remote A/B config, update
 * check), which cannot be reached here: each serves from its JSON data file beside this one.
 */
internal object ServerData {
    fun read(name: String): JsonObject =
        ServerData::class.java.getResourceAsStream("/server/$name")!!.bufferedReader().use {
            Gson().fromJson(it, JsonObject::class.java)
        }
}
