/*
 * Tests the logging SDK end to end against an HTTP receiver on loopback: each test initializes
 * LogSDK, records logs, then decodes the JSON bodies the receiver collected. The companion object
 * starts the receiver once, points LOG_URL at it and shares bodies and status with every test, and
 * reset clears both before each test. singleLogs suits tests whose logs each go out in their own
 * request. The last test reads JSON without any request.
 */
package com.landerix.simeng.log

import com.landerix.simeng.log.consts.LOG_URL
import com.landerix.simeng.log.model.ActivityActions
import com.landerix.simeng.log.model.ActivityLog
import com.landerix.simeng.log.model.ControlActions
import com.landerix.simeng.log.model.ControlLog
import com.landerix.simeng.log.model.EventLog
import com.landerix.simeng.log.model.EventTypes
import com.landerix.simeng.log.util.toObj
import com.sun.net.httpserver.HttpServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.util.Collections

class LogSDKTest {

    companion object {
        /** What the receiver on loopback got: one request body a send. */
        val bodies: MutableList<String> = Collections.synchronizedList(mutableListOf())
        /**
         * The code the receiver answers with; it is volatile because the receiver's thread reads
         * it while the test thread sets it.
         */
        @Volatile var status = 200
        /**
         * Port 0 lets the system pick a free port, which start reads back to build LOG_URL.
         */
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

        @BeforeAll
        @JvmStatic
        fun start() {
            // The body is recorded before answering, so failed sends are counted too; a
            // Content-Type other than exactly application/json gets 415.
            server.createContext("/api/log") { exchange ->
                val json = exchange.requestHeaders.getFirst("Content-Type") == "application/json"
                bodies.add(String(exchange.requestBody.readAllBytes()))
                exchange.sendResponseHeaders(if (json) status else 415, -1)
                exchange.close()
            }
            server.start()
            // LOG_URL is set once here, so every later send in any test reaches this receiver.
            LOG_URL = "http://127.0.0.1:${server.address.port}/api/log"
        }

        @AfterAll
        @JvmStatic
        fun stop() = server.stop(0)
    }

    /**
     * Matches recordTime written as four-digit year, month and day, a space, then hours, minutes
     * and seconds, with a space on each side of the key's colon.
     */
    private val timePattern = Regex("\"recordTime\" : \"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\"")

    @BeforeEach
    fun reset() {
        // bodies and status outlive each test, so without this a test would see earlier tests'
        // requests and a leftover 500.
        bodies.clear()
        status = 200
    }

    /** Each body must be one log, written with the datetime pattern. */
    private inline fun <reified T> singleLogs(): List<T> = bodies.map {
        assertTrue(timePattern.containsMatchIn(it), it)
        // single() fails when a body holds anything but one log.
        it.toObj<List<T>>().single()
    }

    @Test
    fun `a later init names the user of later logs only`() {
        LogSDK.init("first", cache = true, cacheLimit = 10)
        // Two logs stay below the limit of 10, so both go out in uploadAll's one body; each keeps
        // the userId in force when it was recorded.
        LogSDK.Activity.enter(this)
        LogSDK.init("second", cache = true, cacheLimit = 10)
        LogSDK.Activity.leave(this)
        LogSDK.uploadAll()
        val logs = bodies.single().toObj<List<ActivityLog>>()
        assertEquals(listOf("first", "second"), logs.map { it.userId })
    }

    @Test
    fun `screen logs are sent one by one with the screen's class name`() {
        LogSDK.init("u1")
        // recordTime keeps whole seconds, so a log from this same second would read as earlier
        // than a time with nanoseconds.
        val before = LocalDateTime.now().withNano(0)
        LogSDK.Activity.enter(this)
        LogSDK.Activity.leave(this)
        LogSDK.Activity.scroll(this)
        LogSDK.Activity.swipe(this)
        LogSDK.Activity.click(this)
        LogSDK.Activity.longPress(this)
        LogSDK.Activity.custom(this, "shared")
        val logs = singleLogs<ActivityLog>()
        // Expected order is the enum's declaration order minus its last constant, so the calls
        // above must keep that order.
        assertEquals(ActivityActions.values().toList().dropLast(1), logs.map { it.activityAction })
        assertTrue(logs.all { it.userId == "u1" && it.activityName == LogSDKTest::class.java.name })
        // Only custom passes extra; the other actions must carry an empty string.
        assertEquals(listOf("", "", "", "", "", "", "shared"), logs.map { it.extra })
        assertTrue(logs.all { !it.recordTime.isBefore(before) && !it.recordTime.isAfter(LocalDateTime.now()) })
    }

    @Test
    fun `control logs carry the screen, the control and the action`() {
        LogSDK.init("u2")
        LogSDK.Control.click(this, "ok")
        LogSDK.Control.longPress(this, "ok")
        LogSDK.Control.swipe(this, "list")
        LogSDK.Control.scroll(this, "list")
        LogSDK.Control.custom(this, "list", "refresh")
        val logs = singleLogs<ControlLog>()
        assertEquals(ControlActions.values().toList().dropLast(1), logs.map { it.controlAction })
        assertEquals(listOf("ok", "ok", "list", "list", "list"), logs.map { it.controlName })
        assertTrue(logs.all { it.userId == "u2" && it.activityName == LogSDKTest::class.java.name })
        assertEquals("refresh", logs.last().extra)
    }

    @Test
    fun `event logs carry name, type and data`() {
        LogSDK.init("u3")
        LogSDK.Event.system("boot", "cold")
        LogSDK.Event.message("chat", "hi")
        LogSDK.Event.notify("alarm", "7:00")
        LogSDK.Event.custom("pay", "9.99", "card")
        val logs = singleLogs<EventLog>()
        assertEquals(EventTypes.values().toList().dropLast(1), logs.map { it.eventType })
        assertEquals(listOf("boot", "chat", "alarm", "pay"), logs.map { it.eventName })
        assertEquals(listOf("cold", "hi", "7:00", "9.99"), logs.map { it.eventData })
        assertTrue(logs.all { it.userId == "u3" })
        assertEquals("card", logs.last().extra)
    }

    @Test
    fun `the cache sends a batch at its limit and uploadAll sends the rest`() {
        LogSDK.init("u4", cache = true, cacheLimit = 3)
        LogSDK.Activity.enter(this)
        LogSDK.Control.click(this, "ok")
        // Two held logs are below the limit of 3, so nothing has been sent yet.
        assertEquals(0, bodies.size)
        LogSDK.Event.system("boot", "cold")
        // The third add reaches the limit and sends all three held logs in one body.
        assertEquals(3, bodies.single().toObj<List<Map<String, Any>>>().size)
        LogSDK.Activity.leave(this)
        assertEquals(1, bodies.size)
        LogSDK.uploadAll()
        assertEquals(ActivityActions.LEAVE, bodies[1].toObj<List<ActivityLog>>().single().activityAction)
        // The cache is already empty, so this call sends nothing and the count stays at 2.
        LogSDK.uploadAll()
        assertEquals(2, bodies.size)
    }

    @Test
    fun `a failed send throws and its logs go with the next send`() {
        LogSDK.init("u5")
        status = 500
        // The 500 makes the send throw before the cache is cleared, so ENTER stays held while the
        // receiver still records it as bodies[0].
        assertThrows(IOException::class.java) { LogSDK.Activity.enter(this) }
        status = 200
        LogSDK.Activity.leave(this)
        // The retry carries both logs in the order they were added.
        val logs = bodies[1].toObj<List<ActivityLog>>()
        assertEquals(listOf(ActivityActions.ENTER, ActivityActions.LEAVE), logs.map { it.activityAction })
    }

    @Test
    fun `lenient JSON is read into typed logs`() {
        // Holds comments, unquoted and single-quoted keys, an unknown field and trailing commas,
        // and lowercase long_press must still map to LONG_PRESS.
        val json = """
            # a yaml comment
            [ { userId: 'u6', // a java comment
                "activityAction": "long_press", "unknown": 1,
                "recordTime": "2026-12-17 08:09:10", }, ]
        """
        val log = json.toObj<List<ActivityLog>>().single()
        // Fields missing from the JSON come out as empty strings.
        assertEquals(ActivityLog("u6", "", ActivityActions.LONG_PRESS, "", LocalDateTime.of(2026, 12, 17, 8, 9, 10)), log)
    }
}
