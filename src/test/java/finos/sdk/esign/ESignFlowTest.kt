/*
 * Runs ESignFlow end to end against the server and SDK state that ESignTestBase prepares, with a
 * builder holding a fixed identity, PIN and recovery code and a short poll delay. A run ends at
 * COMPLETED or at the first error. The tests then check the steps reported, the step that failed
 * with its error, and the sign requests the server holds as status and count pairs. Two tests act
 * from inside the step callback by posting to the main looper, so the second start or
 * cancelPolling runs after the callback has returned, while the poll for sign requests is still
 * waiting for its answer.
 */
package finos.sdk.esign

import android.os.Handler
import android.os.Looper
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.esign.ESignFlow.Step
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import vn.zendetra.easyca.sdk.ESignTestBase

class ESignFlowTest : ESignTestBase() {

    /**
     * A 20 ms poll delay keeps each run well inside await's 30 second limit.
     */
    private fun builder() = ESignFlow.Builder()
        .setFinosToken("finos-token")
        .setIdentity(IDENTITY)
        .setUserName("Nguyen Van A")
        .setDeviceId("device-1")
        .setPinCode(PIN)
        .setRecoverCode(RECOVERY)
        .setPdfBase64("JVBERi0xLjQ=")
        .setPollDelayMs(20)

    /** Runs the flow to COMPLETED or to its error; gives the steps reported and the error. */
    private fun run(flow: ESignFlow): Pair<List<Step>, Pair<Step, EKYCErrorResult>?> {
        val steps = mutableListOf<Step>()
        // null means the flow reached COMPLETED. An error ends the wait with the step it failed
        // at.
        val error = await<Pair<Step, EKYCErrorResult>?> { done ->
            flow.start(context, { step, _ -> steps += step; if (step == Step.COMPLETED) done(null) }, { step, e -> done(step to e) })
        }
        return steps to error
    }

    @Test
    fun startRunsTheWholeFlowAndConfirmsTheSignRequest() {
        issueCert()
        val (steps, error) = run(builder().build())
        assertNull(error)
        // Expects every Step value in declaration order, so adding, removing or reordering a Step
        // changes what this test expects.
        assertEquals(Step.values().toList(), steps)
        assertEquals(listOf("SIGNED" to 1), server.signRequests())
    }

    @Test
    fun severalPositionsGoThroughSignPdfMultiplePositions() {
        issueCert()
        // Two positions (the second on page 2) are recorded by the server as one request with a
        // count of 2.
        val (steps, error) = run(builder().addSignPosition(10, 10, 100, 40).addSignPosition(10, 300, 100, 40, pageNum = 2).build())
        assertNull(error)
        assertEquals(Step.COMPLETED, steps.last())
        assertEquals(listOf("SIGNED" to 2), server.signRequests())
    }

    @Test
    fun aFailedStepIsReportedWithItsError() {
        // This user holds no certificate, so there is no serial to sign with.
        val (steps, error) = run(builder().build())
        // The flow gets through the first four steps, because loading an empty certificate list is
        // not an error, and then stops when it needs a serial.
        assertEquals(listOf(Step.INITIALIZED, Step.SESSION_OPENED, Step.DEVICE_REGISTERED, Step.CERTS_LOADED), steps)
        assertEquals(Step.SIGN_REQUESTED to EKYCErrorResult.ESIGN_MISSING_FIELD_SERIAL_TOKEN, error)
    }

    @Test
    fun startingAgainDropsThePollOfTheEarlierRun() {
        issueCert()
        val flow = builder().build()
        val first = mutableListOf<Step>()
        // Only the second run's callbacks end this wait. The first run's callback only records
        // steps and schedules the restart.
        val error = await<Pair<Step, EKYCErrorResult>?> { done ->
            flow.start(context, { step, _ ->
                first += step
                // Starts again once the poll has asked for the sign requests, before their answer arrives.
                if (step == Step.SIGN_REQUESTED) Handler(Looper.getMainLooper()).post {
                    flow.start(context, { next, _ -> if (next == Step.COMPLETED) done(null) }, { next, e -> done(next to e) })
                }
            }, { step, e -> done(step to e) })
        }
        assertNull(error)
        // The first run reports nothing after SIGN_REQUESTED, so the restart dropped its poll.
        assertEquals(Step.SIGN_REQUESTED, first.last())
        // Compared as a set because the order of requests is not asserted. The second run signed
        // its own request, and the first run's request stays PENDING because nothing confirmed it.
        assertEquals(setOf("SIGNED" to 1, "PENDING" to 1), server.signRequests().toSet())
    }

    @Test
    fun cancelPollingStopsAPollInProgress() {
        issueCert()
        val flow = builder().build()
        val steps = mutableListOf<Step>()
        val errors = mutableListOf<Step>()
        flow.start(context, { step, _ ->
            steps += step
            // Cancels once the poll has asked for the sign requests, before their answer arrives.
            if (step == Step.SIGN_REQUESTED) Handler(Looper.getMainLooper()).post { flow.cancelPolling() }
        }, { step, _ -> errors += step })
        // Uses its own loop instead of await because no callback marks the end of a cancelled
        // poll.
        val deadline = System.currentTimeMillis() + 30_000
        var settled = Long.MAX_VALUE
        // Runs until the sign request is made, then long enough for the poll to have answered.
        while (System.currentTimeMillis() < minOf(deadline, settled)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            // settled is set only once, 1.5 s after SIGN_REQUESTED is first seen. The loop then
            // stops at whichever comes first, that time or the 30 s deadline.
            if (Step.SIGN_REQUESTED in steps && settled == Long.MAX_VALUE) settled = System.currentTimeMillis() + 1_500
        }
        assertEquals(Step.SIGN_REQUESTED, steps.last())
        assertEquals(emptyList<Step>(), errors)
        // A single PENDING request shows that the cancelled poll never went on to confirm it.
        assertEquals(listOf("PENDING" to 1), server.signRequests())
    }
}
