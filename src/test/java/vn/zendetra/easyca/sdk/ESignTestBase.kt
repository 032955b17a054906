/*
 * Base class for the SDK tests under Robolectric. Before each test it starts a StandInServer keyed
 * by GATEWAY_KEY, points the easyca.host property and the SDK config at the server's URLs, resets
 * the process-wide singletons and writes values into RepositoryManager, so each test starts behind
 * the licence check. After each test it closes the server. await turns a callback API into a
 * blocking call by pumping the main looper, and outcome, token, openSession, registerDevice and
 * issueCert build on it so that tests read results in line. registerJson and signJson build the
 * request bodies for the gateway calls.
 */
package vn.zendetra.easyca.sdk

import android.content.Context
import android.os.Looper
import finos.sdk.core.constant.SDKFinOS
import finos.sdk.core.define.EKYCErrorEvent
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.model.sdk.config.AppKeyConfig
import finos.sdk.core.model.sdk.config.EKYCConfigSDK
import finos.sdk.core.model.sdk.config.OptionConfig
import java.time.Duration
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.manager.RepositoryManager

/**
 * Starts the stand-in server, configures the SDK as a host app would, and begins behind the
 * licence check: it stores what a passed check and a server initialize would have stored.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ESignTestBase {
    protected lateinit var server: StandInServer
    protected lateinit var context: Context

    @Before
    fun startServer() {
        // start() returns the running server, which stopServer closes.
        server = StandInServer(GATEWAY_KEY).start()
        // Set before any SDK call so that CA requests go to this test's server.
        System.setProperty("easyca.host", server.caUrl)
        SDKFinOS.updateConfig(EKYCConfigSDK(AppKeyConfig(appKeyESign = GATEWAY_KEY), OptionConfig(LICENCE, server.gatewayUrl)))
        // The SDK keeps its first context in process-wide singletons; each test has a new app.
        listOf(EasyCA.Companion::class.java, EasyCAExecutor::class.java).map { it.getDeclaredField("instance") }
            .forEach { it.isAccessible = true; it.set(null, null) }
        // Taken after the reset, so the EasyCA instance made on the next line holds this test's
        // application.
        context = RuntimeEnvironment.getApplication()
        EasyCA.getInstance(context)
        // Stored directly into RepositoryManager. The aesKey is 16 bytes encoded as Base64, and
        // cleanForgetsTheSession and initializeESignSucceedsOnlyBehindAPassedLicenceCheck expect
        // calls to fail once these values are gone.
        mapOf("partnerId" to "partner-1", "partnerAppId" to "app-1", "secret" to "secret-1", "otpSeed" to "seed-1",
            "aesKey" to Base64.getEncoder().encodeToString(ByteArray(16) { it.toByte() }), "partnerAppCode" to "APP_CODE")
            .forEach { (key, value) -> RepositoryManager[key] = value }
    }

    @After
    fun stopServer() {
        server.close()
        // Cleared so that nothing run later resolves the host of a server that is already closed.
        System.clearProperty("easyca.host")
    }

    /** Runs the main looper until [call] reports, as results arrive there. */
    protected fun <T> await(call: ((T) -> Unit) -> Unit): T {
        // A one-slot array lets the callback lambda store its value. The separate done flag tells
        // a null result apart from a callback that has not run yet.
        val box = arrayOfNulls<Any>(1)
        var done = false
        call { box[0] = it; done = true }
        val deadline = System.currentTimeMillis() + 30_000
        while (!done) {
            // Fails with IllegalStateException("no callback") if the callback has not run within
            // 30 s.
            check(System.currentTimeMillis() < deadline) { "no callback" }
            // idleFor moves the looper clock 50 ms forward and runs the tasks that are due. The
            // sleep gives other threads real time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // The cast is unchecked, so if a callback delivers a value of another type, the failure
        // shows up where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return box[0] as T
    }

    /** The success value, or the EKYCErrorResult given to callbackError. */
    protected fun outcome(call: ((Any?) -> Unit, (EKYCErrorEvent, EKYCErrorResult) -> Unit) -> Unit): Any? =
        await { done -> call({ done(it) }, { _, error -> done(error) }) }

    /**
     * If the gateway reports an error, outcome returns an EKYCErrorResult and this cast throws
     * ClassCastException.
     */
    protected fun token(identity: String = IDENTITY): String =
        outcome { ok, error -> FinOSeSign.getSdkToken(identity, "Nguyen Van A", "device-1", ok, error) } as String

    /**
     * Fetches a new SDK token on every call before opening the session.
     */
    protected fun openSession(identity: String = IDENTITY) = outcome { ok, error ->
        FinOSeSign.openSessionId(context, token(identity), identity, callbackSuccess = ok, callbackError = error)
    } as ESignModels.ESignOpenSessionResult

    /**
     * On success the result is just the code from callbackSuccess; on failure it is the
     * EKYCErrorResult.
     */
    protected fun registerDevice(pin: String = PIN) = outcome { ok, error ->
        FinOSeSign.registerDevice(context, RECOVERY, pin, callbackSuccess = { code, _ -> ok(code) }, callbackError = error)
    }

    /** Registers the user at the gateway and sends the acceptance document; gives the new serial. */
    protected fun issueCert(identity: String = IDENTITY): String {
        // One call registers and confirms, and the serial of the issued certificate is read from
        // data.extra.
        val response = outcome { ok, error -> FinOSeSign.registerAndConfirm(registerJson(identity).toString(), "ZG9jdW1lbnQ=", ok, error) }
        // data!! throws if the gateway's answer carries no data.
        return (response as ESignModels.ESignApiResponse).data!!.extra["serial"] as String
    }

    /**
     * registerDate and expiredDate use dd/MM/yyyy. registerRequestJsonIsCheckedFieldByField sets
     * another format to trigger ESIGN_INVALID_REGISTER_DATE_FORMAT.
     */
    protected fun registerJson(identity: String = IDENTITY) = JSONObject(
        """{"userInfo": {"identity": "$identity", "name": "Nguyen Van A", "address": "Ha Noi", "registerDate": "01/02/2021",
            "expiredDate": "01/02/2036", "sod": "c29k", "signature": "c2ln"}, "email": "a@example.com",
            "policyAgreement": {"policyStatus": "ACCEPTED", "acceptTime": "2026-12-01 10:00:00", "device": "Android"}}"""
    )

    /**
     * Builds a sign request with one document for the given identity and certificate serial.
     */
    protected fun signJson(serial: String, positions: Int = 1, identity: String = IDENTITY) = JSONObject().apply {
        val content = JSONObject().put("data", "JVBERi0xLjQ=").put("documentName", "contract.pdf")
        // signPositions is added only when positions is above 1. A single-position request carries
        // no position list.
        if (positions > 1) {
            // visibleX goes up by 10 per position, all on page 1; for example positions = 3 gives
            // 0, 10 and 20.
            content.put("signPositions", JSONArray(List(positions) { """{"location": {"visibleX": ${it * 10}}, "extraInfo": {"pageNum": 1}}""" }.map(::JSONObject)))
        }
        put("signingRequestContents", JSONArray().put(content))
        put("tokenInfo", JSONObject().put("username", identity).put("serial", serial))
    }

    companion object {
        const val GATEWAY_KEY = "gateway-key"
        const val LICENCE = "test-licence"
        const val IDENTITY = "001099012345"
        const val PIN = "123456"
        const val RECOVERY = "87654321"
    }
}
