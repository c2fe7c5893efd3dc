package session

import java.util.UUID

/**
 * One id for this run of the app.
 */
object SessionHelper {
    /**
     * Created once when the object is first used, so every call in one process returns the same
     * id.
     */
    private val sessionId = UUID.randomUUID().toString()

    fun getSessionId(): String = sessionId
}
