package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tn.lib.net.bean.BaseDto
import com.transsion.moviedetailapi.bean.ShortTVItem
import com.transsion.moviedetailapi.bean.ShortTvInfoEpisodeList
import com.transsion.moviedetailapi.bean.Subject

/**
 * Stand-in for the content backend of short TV: serves the subjects of shorttv.json, computes
 * their episode pages (episodes past a subject's free ones are locked until unlocked), episode
 * details with video addresses for unlocked episodes, and unlocks, which it keeps for the process.
 */
object ContentServer {
    private val gson = Gson()
    private val subjects: Map<String, JsonObject> by lazy {
        ServerData.read("shorttv.json").getAsJsonArray("subjects").associate {
            it.asJsonObject.get("subjectId").asString to it.asJsonObject
        }
    }
    private val unlocked = mutableMapOf<String, MutableSet<Int>>()

    fun getSubject(subjectId: String): Subject? = subjects[subjectId]?.let { gson.fromJson(it, Subject::class.java) }

    private fun firstEp(subject: JsonObject) = if (subject.has("trailer")) 0 else 1

    @Synchronized
    private fun isLocked(subject: JsonObject, ep: Int): Boolean =
        ep > subject.get("freeEpisodes").asInt && ep !in unlocked[subject.get("subjectId").asString].orEmpty()

    /** Up to count episodes from fromEp on, without their videos; null for an unknown subject. */
    fun getPlayList(subjectId: String, fromEp: Int, count: Int): ShortTvInfoEpisodeList? {
        val subject = subjects[subjectId] ?: return null
        val last = subject.get("totalEpisode").asInt
        val eps = maxOf(fromEp, firstEp(subject))..minOf(last, fromEp + count - 1)
        return ShortTvInfoEpisodeList(eps.map { ShortTVItem(subjectId, it, isLocked(subject, it)) })
    }

    /** The episodes in range with their details; a locked episode comes without its video. */
    fun getEpisodes(subjectId: String, eps: IntRange): ShortTvInfoEpisodeList? {
        val subject = subjects[subjectId] ?: return null
        val range = maxOf(eps.first, firstEp(subject))..minOf(eps.last, subject.get("totalEpisode").asInt)
        return ShortTvInfoEpisodeList(range.map { ep ->
            val item = JsonObject()
            item.addProperty("subjectId", subjectId)
            item.addProperty("ep", ep)
            item.addProperty("locked", isLocked(subject, ep))
            if (!isLocked(subject, ep)) item.add("video", video(subject, ep))
            gson.fromJson(item, ShortTVItem::class.java)
        })
    }

    private fun video(subject: JsonObject, ep: Int): JsonObject {
        val base = "https://cdn.invalid/shorttv/${subject.get("subjectId").asString}"
        val address = if (ep == 0) subject.getAsJsonObject("trailer").deepCopy() else JsonObject().apply {
            addProperty("url", "$base/ep$ep.mp4")
            addProperty("duration", subject.get("episodeDurationMs").asLong)
        }
        address.addProperty("width", 720)
        address.addProperty("height", 1280)
        return address.deepCopy().apply {
            add("videoAddress", address)
            add("cover", JsonObject().apply { addProperty("url", "$base/ep$ep.jpg") })
        }
    }

    /** Unlocks the episodes of a subject that exist; the answer names those now unlocked. */
    @Synchronized
    fun unlock(subjectId: String, eps: Set<Int>): BaseDto<HashSet<Int>> {
        val subject = subjects[subjectId] ?: return BaseDto("unlock_fail", null)
        val valid = eps.filter { it in firstEp(subject)..subject.get("totalEpisode").asInt }.toHashSet()
        unlocked.getOrPut(subjectId) { mutableSetOf() } += valid
        return BaseDto(if (valid.isEmpty()) "unlock_fail" else "unlock_success", valid)
    }

    /** The length of a media url the server serves, for the player; null for an unknown url. */
    fun durationOf(url: String): Long? = subjects.values.firstNotNullOfOrNull { subject ->
        val id = subject.get("subjectId").asString
        when {
            subject.has("trailer") && subject.getAsJsonObject("trailer").get("url").asString == url ->
                subject.getAsJsonObject("trailer").get("duration").asLong
            url.startsWith("https://cdn.invalid/shorttv/$id/ep") -> subject.get("episodeDurationMs").asLong
            else -> null
        }
    }
}
