package com.landerix.simeng.log.cache

import com.landerix.simeng.log.consts.CACHE_LIMIT
import com.landerix.simeng.log.consts.LOG_URL
import com.landerix.simeng.log.consts.USE_CACHE
import com.landerix.simeng.log.util.toJson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI

/**
 * Holds logs until they are sent to LOG_URL: at once when USE_CACHE is off, in batches of
 * CACHE_LIMIT when it is on. Logs leave the cache only once the server has taken them.
 */
object Cache {

    private val logs = mutableListOf<Any>()

    @Synchronized
    fun add(log: Any) {
        logs.add(log)
        if (!USE_CACHE || logs.size >= CACHE_LIMIT) {
            uploadAll()
        }
    }

    /**
     * Sends every held log in one request; sends nothing when none is held.
     * A failed send throws an IOException and keeps the logs for the next one.
     */
    @Synchronized
    fun uploadAll() {
        if (logs.isEmpty()) {
            return
        }
        send(logs.toJson())
        logs.clear()
    }

    private fun send(body: String) {
        val connection = URI(LOG_URL).toURL().openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("log server at $LOG_URL answered $code")
            }
        } finally {
            connection.disconnect()
        }
    }
}
