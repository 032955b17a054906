/*
 * Tests the gateway calls of FinOSeSign against the test server: SDK tokens, remote signing
 * registration and confirmation, field checks on the registration JSON, and PDF sign requests with
 * one or several positions. The last two tests build a FinOSeSignImpl on a Ktor MockEngine that
 * answers from a fixed list and records each request path. That lets them count requests to check
 * the retries on 409 and the early stop of registerAndConfirm.
 */
package vn.zendetra.easyca.sdk

import finos.sdk.core.constant.SDKFinOS
import finos.sdk.core.define.EKYCErrorResult
import finos.sdk.core.model.sdk.config.AppKeyConfig
import finos.sdk.core.model.sdk.config.EKYCConfigSDK
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.network.EasyCAApiClient

class FinOSeSignGatewayTest : ESignTestBase() {

    @Test
    fun getSdkTokenIssuesATokenOnlyForTheConfiguredKey() {
        assertTrue(token().isNotBlank())

        // This config carries no OptionConfig, and the 401 shows that the server checks the key
        // that the config now holds.
        SDKFinOS.updateConfig(EKYCConfigSDK(AppKeyConfig(appKeyESign = "wrong-key")))
        val error = outcome { ok, err -> FinOSeSign.getSdkToken(IDENTITY, "A", "device-1", ok, err) } as EKYCErrorResult
        assertEquals("401", error.code)
    }

    @Test
    fun registerRemoteSigningThenSendConfirmationDocumentIssuesACertificate() {
        val registered = outcome { ok, err -> FinOSeSign.registerRemoteSigning(registerJson().toString(), ok, err) } as ESignModels.ESignApiResponse
        // Status 1 is the gateway's success answer for registration.
        assertEquals(1, registered.status)
        val sessionId = registered.data!!.sessionId!!

        val confirmJson = JSONObject().put("sessionId", sessionId).put("acceptanceDocs", "ZG9j").toString()
        val confirmed = JSONObject(outcome { ok, err -> FinOSeSign.sendConfirmationDocument(confirmJson, ok, err) } as String)
        assertEquals(sessionId, confirmed.getJSONObject("data").getString("sessionId"))
        // The issued serial is 32 hexadecimal digits in upper case.
        assertTrue(confirmed.getJSONObject("data").getString("serial").matches(Regex("[0-9A-F]{32}")))

        // The registration is used up, so the same sessionId is now unknown to the gateway.
        val again = outcome { ok, err -> FinOSeSign.sendConfirmationDocument(confirmJson, ok, err) } as EKYCErrorResult
        // The used-up session is refused with the gateway's message, which is compared as it is.
        assertEquals("Unknown sessionId", again.message)
    }

    @Test
    fun registerAndConfirmIssuesACertificateThatTheCaServerLists() {
        val serial = issueCert()
        openSession()
        val certs = outcome { ok, err -> FinOSeSign.listCerts(context, callbackSuccess = ok, callbackError = err) }
        assertEquals(listOf(serial), (certs as List<*>).map { (it as ESignModels.CertInfo).serial })
    }

    @Test
    fun registerRequestJsonIsCheckedFieldByField() {
        val cases = mapOf(
            JSONObject(registerJson().toString()).apply { remove("userInfo") } to EKYCErrorResult.ESIGN_MISSING_USER_INFO,
            registerJson().apply { remove("policyAgreement") } to EKYCErrorResult.ESIGN_MISSING_POLICY_AGREEMENT,
            registerJson().apply { getJSONObject("userInfo").put("registerDate", "2021-02-01") } to EKYCErrorResult.ESIGN_INVALID_REGISTER_DATE_FORMAT,
            registerJson().apply { remove("email") } to EKYCErrorResult.ESIGN_MISSING_EMAIL_OR_PHONE
        )
        // Each broken body is sent on its own and must give exactly its mapped error.
        for ((json, expected) in cases) {
            assertEquals(expected, outcome { ok, err -> FinOSeSign.registerRemoteSigning(json.toString(), ok, err) })
        }
        // A JSON array where an object is expected gives ESIGN_INVALID_REQUEST_JSON.
        assertEquals(EKYCErrorResult.ESIGN_INVALID_REQUEST_JSON, outcome { ok, err -> FinOSeSign.registerRemoteSigning("[1]", ok, err) })
    }

    @Test
    fun signPdfMakesAPendingSignRequestThatTheCaServerLists() {
        val serial = issueCert()
        // The gateway answers status 2 ("Tạo yêu cầu ký thành công"), which counts as success.
        val signed = outcome { ok, err -> FinOSeSign.signPdf(signJson(serial).toString(), ok, err) } as ESignModels.ESignPdfResult
        // A status of 2 still produces an ESignPdfResult through the success callback.
        assertEquals(2, signed.status)
        openSession()
        val pending = outcome { ok, err -> FinOSeSign.listSignRequest(context, callbackSuccess = ok, callbackError = err) } as List<*>
        // The gateway's transactionId is the same id the CA server lists as requestId.
        assertEquals(listOf(signed.data!!.transactionId), pending.map { (it as ESignModels.SignRequestInfo).requestId })

        // A non-1 status without "thành công" is an error, carrying the gateway's message.
        val unknown = outcome { ok, err -> FinOSeSign.signPdf(signJson("0BAD").toString(), ok, err) } as EKYCErrorResult
        // The gateway's message reaches EKYCErrorResult.message unchanged.
        assertEquals("Unknown certificate serial for this user", unknown.message)
    }

    @Test
    fun signPdfMultiplePositionsSendsEveryPosition() {
        val serial = issueCert()
        val signed = outcome { ok, err -> FinOSeSign.signPdfMultiplePositions(signJson(serial, positions = 3).toString(), ok, err) } as ESignModels.ESignPdfResult
        // The server reports in extra how many positions it received.
        assertEquals(3, signed.data!!.extra["positions"])
        assertTrue(signed.data!!.transactionId.isNotBlank())

        val noLocation = signJson(serial, positions = 2).apply {
            // Removes location from the second position only, so the error comes from checking
            // every position, not just the first.
            getJSONArray("signingRequestContents").getJSONObject(0).getJSONArray("signPositions").getJSONObject(1).remove("location")
        }
        assertEquals(EKYCErrorResult.ESIGN_MISSING_SIGN_POSITION_LOCATION,
            outcome { ok, err -> FinOSeSign.signPdfMultiplePositions(noLocation.toString(), ok, err) })
    }

    /** A FinOSeSignImpl whose gateway answers come from [answers], one per request, the last repeating. */
    private fun implAnswering(paths: MutableList<String>, vararg answers: Pair<HttpStatusCode, String>): FinOSeSignImpl {
        // Records each request's path before answering, so paths.size counts the requests made.
        val engine = MockEngine { request ->
            paths += request.url.encodedPath
            // Index is min(count, answers) - 1. With three answers, requests 1, 2 and 3 get
            // answers 0, 1 and 2, and a fourth would get answer 2 again.
            val (status, body) = answers[minOf(paths.size, answers.size) - 1]
            respond(body, status)
        }
        // expectSuccess = true makes the Ktor client throw on any non-2xx answer. Dispatchers.Main
        // runs the work on the main looper that await pumps.
        return FinOSeSignImpl(CoroutineScope(Dispatchers.Main), EasyCAApiClient(HttpClient(engine) { expectSuccess = true }))
    }

    @Test
    fun registerRemoteSigningRetriesARecordHasChangedAnswerAtMostThreeTimes() {
        val conflict = HttpStatusCode(409, "Record has changed") to ""
        val paths = mutableListOf<String>()
        val recovered = implAnswering(paths, conflict, conflict, HttpStatusCode.OK to """{"status": 1, "data": {"sessionId": "s-1"}}""")
        val response = outcome { ok, err -> recovered.registerRemoteSigning(registerJson().toString(), ok, err) }
        assertEquals("s-1", (response as ESignModels.ESignApiResponse).data!!.sessionId)
        // Two conflicts and then success take 3 requests in total.
        assertEquals(3, paths.size)

        paths.clear()
        val error = outcome { ok, err -> implAnswering(paths, conflict).registerRemoteSigning(registerJson().toString(), ok, err) }
        // With only conflicts, the third 409 is reported as code "409", and there is no fourth
        // try.
        assertEquals("409", (error as EKYCErrorResult).code)
        assertEquals(3, paths.size)
    }

    @Test
    fun registerAndConfirmStopsWhenTheRegisterStepFails() {
        val paths = mutableListOf<String>()
        val impl = implAnswering(paths, HttpStatusCode.OK to """{"status": 0, "msg": "Identity is blocked"}""")
        val error = outcome { ok, err -> impl.registerAndConfirm(registerJson().toString(), "ZG9j", ok, err) } as EKYCErrorResult
        assertEquals("Identity is blocked", error.message)
        // Only the register request was made, so the confirmation step was never sent.
        assertEquals(1, paths.size)
    }
}
