/*
 * Tests PulseService's metrics pipeline end to end against MetricsServer, a loopback HTTP server
 * that records every request. Periodic log closing and retries run on the Robolectric main looper,
 * whose clock moves only when idleFor advances it. Uploads run on other threads, so waitUntil
 * alternates looper idling with real sleeps until a condition holds. The cases cover main-thread
 * telemetry dispatch, battery recording, logs that outlast the service, upload headers, and how
 * each response code decides whether a log is discarded, retried, or dropped with its size
 * reported.
 */
package com.yandex.pulse

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper

import com.yandex.pulse.metrics.Histogram

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import telemetry.TelemetryListener

import testing.LoopbackServer

import java.security.MessageDigest
import java.time.Duration
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

import kotlin.concurrent.thread

/** A metrics server on loopback: answers `status` and keeps each request. */
class MetricsServer : AutoCloseable {
    /**
     * Headers keep only the first value of each name. The body is the raw gzip upload, and log
     * inflates and decodes it as UTF-8 on every read.
     */
    class Request(val headers: Map<String, String>, val body: ByteArray) {
        val log get() = GZIPInputStream(body.inputStream()).readBytes().decodeToString()
    }

    /**
     * The test thread sets this and the server's handler thread reads it, hence volatile. Each
     * reply uses whatever value it holds at that moment.
     */
    @Volatile
    var status = 200
    /**
     * The handler thread appends here while tests read size and the last element from their own
     * thread.
     */
    val requests = CopyOnWriteArrayList<Request>()
    /**
     * The request is stored before the reply goes out, so once a client has its response the
     * request is already listed. A length of -1 sends no response body.
     */
    private val server = LoopbackServer { exchange ->
        requests.add(Request(exchange.requestHeaders.mapValues { it.value[0] }, exchange.requestBody.readBytes()))
        exchange.sendResponseHeaders(status, -1)
    }
    /**
     * The ephemeral port is known only after LoopbackServer has bound, which its construction
     * does.
     */
    val url = server.url("/log")

    override fun close() = server.close()
}

fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

/** Runs the main looper until the condition holds, while the upload threads work. */
fun waitUntil(condition: () -> Boolean) {
    // A 5 s wall-clock limit. The final check asserts on the state at exit, so a condition that
    // turns true on the last pass still succeeds.
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // Gives the upload threads real time to advance, since idling the looper alone moves none
        // of their work.
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

@RunWith(RobolectricTestRunner::class)
class PulseServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MetricsServer()
    private val pulse = PulseService(app, server.url)
    private val logStore = pulse.reportingService.logStore

    @After
    fun tearDown() = server.close()

    @Test
    fun telemetryReachesListenersOnTheMainThread() {
        val registry = ListenerRegistry()
        val calls = mutableListOf<String>()
        registry.listeners.add(object : TelemetryListener {
            override fun onEvent() { calls.add("event") }
            override fun onStateChanged() { calls.add("state") }
            override fun onTimeReported() { calls.add("time") }
        })
        val dispatcher = MainThreadDispatcher(registry)

        // join ensures all three dispatches are posted before idle runs them, and calls must list
        // them in posting order.
        thread {
            dispatcher.onEvent("load", 1, 2, 3, 4, null)
            dispatcher.onStateChanged(1)
            dispatcher.onTimeReported(5)
        }.join()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("event", "state", "time"), calls)
    }

    @Test
    fun batteryChangesAreRecordedUntilTheDetectorStops() {
        pulse.start()
        // Level 37 of scale 50 is recorded as 74, the percentage.
        battery(plugged = BatteryManager.BATTERY_PLUGGED_USB, level = 37, scale = 50)
        val first = closeAndUpload(1)
        assertTrue(first, "Pulse.PowerState 1 1\n" in first && "Pulse.BatteryLevel 74 1\n" in first)

        // After stop, the next broadcast records nothing, so the second log holds neither
        // histogram.
        pulse.powerStateChangeDetector.stop()
        battery(plugged = 0, level = 10, scale = 50)
        val second = closeAndUpload(2)
        assertFalse(second, "Pulse.PowerState" in second || "Pulse.BatteryLevel" in second)
    }

    @Test
    fun periodicMessageClosesLogsThatOutliveTheService() {
        pulse.start()
        // Thirty minutes reach the periodic close but not the upload, so a closed log waits in the
        // store. A second service on the same app sees it too, so the store outlives the service
        // object.
        idleFor(Duration.ofMinutes(30))

        assertTrue(logStore.hasUnsentLogs())
        assertTrue(PulseService(app, server.url).reportingService.logStore.hasUnsentLogs())
    }

    @Test
    fun uploadPostsTheLogAndDiscardsItWhenAccepted() {
        pulse.start()
        Histogram("Test.Upload").record(3)
        val log = closeAndUpload(1)

        val request = server.requests[0]
        assertTrue(log, "Test.Upload 3 1\n" in log)
        // HttpServer normalizes header names to a capital first letter followed by lower case,
        // hence Content-encoding.
        assertEquals("gzip", request.headers["Content-encoding"])
        assertEquals(DefaultMetricsLogUploaderClient.MIME_TYPE, request.headers["Content-type"])
        assertEquals(DefaultMetricsLogUploaderClient.USER_AGENT, request.headers["User-agent"])
        // The SHA-1 is taken over the compressed body as sent, written as two lower-case hex
        // digits per byte.
        val sha1 = MessageDigest.getInstance("SHA-1").digest(request.body).joinToString("") { "%02x".format(it) }
        assertEquals(sha1, request.headers["X-log-sha1"])
        assertFalse(logStore.hasUnsentLogs())

        // The next log reports the accepted upload.
        val next = closeAndUpload(2)
        assertTrue(next, "Pulse.Upload.ResponseCode 200 1\n" in next && "Pulse.Upload.UploadedLogSizeKiB 0 1\n" in next)
    }

    private fun battery(plugged: Int, level: Int, scale: Int) {
        app.sendBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
        )
        // Receivers run on the main looper, so the broadcast takes effect only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs to the next periodic close and its upload; the log that the server got. */
    private fun closeAndUpload(requestCount: Int): String {
        // One minute past the 30 at which the log-outlives-service test finds a closed log, by
        // which time the upload has started as well.
        idleFor(Duration.ofMinutes(31))
        // requestCount keeps a later call from matching an earlier request, and an empty store
        // shows the response was handled.
        waitUntil { server.requests.size == requestCount && !logStore.hasUnsentLogs() }
        return server.requests.last().log
    }
}

@RunWith(RobolectricTestRunner::class)
class UploadResponseRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MetricsServer()
    /**
     * Only the reporting service is used and it is never started, so closeLog and the looper clock
     * drive every upload.
     */
    private val service = PulseService(app, server.url).reportingService

    @After
    fun tearDown() = server.close()

    @Test
    fun badRequestDiscardsTheLog() {
        server.status = 400
        upload()
        waitUntil { !service.logStore.hasUnsentLogs() }
        // With nothing left to send the scheduler stopped.
        assertFalse(retryScheduled())
    }

    @Test
    fun otherStatusKeepsTheLogAndRetriesLater() {
        server.status = 500
        upload()
        waitUntil { retryScheduled() }

        // The retry comes at 120 s. At 119 s there is still one request, and one more second sends
        // a second request with an identical log.
        idleFor(Duration.ofSeconds(119))
        assertEquals(1, server.requests.size)
        idleFor(Duration.ofSeconds(1))
        waitUntil { server.requests.size == 2 }
        assertEquals(server.requests[0].log, server.requests[1].log)
    }

    @Test
    fun failedConnectionKeepsTheLog() {
        // Closing the server first makes the connection fail, so no response code is involved.
        server.close()
        upload()
        waitUntil { retryScheduled() }
        assertTrue(service.logStore.hasUnsentLogs())
    }

    @Test
    fun oversizedLogIsDroppedOnFailureWithItsSize() {
        // A fixed seed gives the same 30000 samples on every run, enough that the gzip body passes
        // 102400 bytes.
        val random = Random(1)
        val histogram = Histogram("Test.Oversized")
        repeat(30000) { histogram.record(random.nextInt()) }
        server.status = 500
        upload()
        // The server answers 500, which keeps smaller logs, yet the store empties because a log
        // this large is dropped.
        waitUntil { !service.logStore.hasUnsentLogs() }
        val size = server.requests[0].body.size
        assertTrue(size > 102400)

        server.status = 200
        upload()
        waitUntil { server.requests.size == 2 }
        val log = server.requests[1].log
        // The next accepted upload reports the dropped body's byte size and the 500 status it met.
        assertTrue(log, "Pulse.Upload.DiscardedLogSize $size 1\n" in log && "Pulse.Upload.ResponseCode 500 1\n" in log)
    }

    /** Closes a log and runs to its upload, which a refused one before may have put off to 2 min. */
    private fun upload() {
        service.closeLog()
        idleFor(Duration.ofMinutes(2))
    }

    /**
     * Robolectric reports a zero time when the main looper has no pending task.
     */
    private fun retryScheduled() = !shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.isZero
}
