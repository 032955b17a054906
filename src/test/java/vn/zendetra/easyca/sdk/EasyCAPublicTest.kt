/*
 * Tests the public EasyCA entry points and the detail and log controllers against the test server.
 * It covers sign-in with a user name and password and the codes for rejected accounts, detail
 * lookups for authorization and sign requests, searches of local and remote logs, conversion of
 * models to maps and back, and clean. today and tomorrow are formatted as yyyy-MM-dd from the
 * current clock, so log searches cover the entries written during the test. Failures are read as
 * string codes from response fields, from an EKYCErrorResult or from a LogsException.
 */
package vn.zendetra.easyca.sdk

import finos.sdk.core.define.EKYCErrorResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.module.detailinfo.controller.DetailInfoController
import vn.zendetra.easyca.sdk.module.detailinfo.model.RequestsDetailSdk
import vn.zendetra.easyca.sdk.module.logs.controller.LogsController
import vn.zendetra.easyca.sdk.module.logs.exception.LogsException
import vn.zendetra.easyca.sdk.module.logs.model.Log
import vn.zendetra.easyca.sdk.module.logs.model.ShowLogsSdk
import vn.zendetra.easyca.sdk.module.session.model.OpenSessionSdk

class EasyCAPublicTest : ESignTestBase() {

    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
    /**
     * 86,400,000 ms is 24 hours, so the search range runs to the next calendar day.
     */
    private val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(System.currentTimeMillis() + 86_400_000))

    /**
     * Overrides the base openSession with the password form. runBlocking is needed because
     * EasyCA.openSession is a suspend function.
     */
    private fun openSession(username: String, password: String) =
        runBlocking { EasyCA.getInstance(context).openSession(OpenSessionSdk.Request(username, password, false)) }

    @Test
    fun openSessionSignsInWithUserNameAndPassword() {
        val response = openSession("alice01", "Secret1!")
        // The code comes back as a string field on the response, not through a callback.
        assertEquals("200", response.errorCode)
        assertEquals("NOT_REGISTERED", response.deviceState)
        // The session it opened is the one the next calls use.
        assertEquals(emptyList<Any>(), outcome { ok, err -> FinOSeSign.listCerts(context, callbackSuccess = ok, callbackError = err) })
    }

    @Test
    fun openSessionChecksTheAccountLocally() {
        val blank = openSession(" ", "Secret1!")
        // " " is rejected with 420, and the message is the app's invalid_account string.
        assertEquals("420", blank.errorCode)
        assertEquals(context.getString(R.string.invalid_account), blank.errorMessage)
        // Each bad input has its own code: 421 for "bob" and 422 for the password "abc".
        assertEquals("421", openSession("bob", "Secret1!").errorCode)
        assertEquals("422", openSession("alice01", "abc").errorCode)
    }

    @Test
    fun getDetailGivesTheNamedRequestWithItsStatus() {
        val serial = issueCert()
        openSession()
        // Quantity 2 and time 60; the test only needs the request to exist so that its detail can
        // be read.
        outcome { ok, err -> FinOSeSign.initAuthorize(context, serial, 2, 60, "detail", { code, _ -> ok(code) }, err) }
        val authorize = (outcome { ok, err -> FinOSeSign.listAuthorize(context, callbackSuccess = ok, callbackError = err) } as List<*>)
            .single() as ESignModels.AuthorizeInfo
        outcome { ok, err -> FinOSeSign.signPdf(signJson(serial).toString(), ok, err) }
        val sign = (outcome { ok, err -> FinOSeSign.listSignRequest(context, callbackSuccess = ok, callbackError = err) } as List<*>)
            .single() as ESignModels.SignRequestInfo

        val controller = DetailInfoController()
        // The second Request field is given a different value in each lookup and is not asserted.
        val authDetail = runBlocking { controller.getDetailAuthorize(RequestsDetailSdk.Request(authorize.authorizeRequestId, "req-1")) }
        assertEquals("PENDING", authDetail.authInfo!!.requestStatus)
        assertEquals("detail", authDetail.authInfo!!.message)
        val signDetail = runBlocking { controller.getDetailSign(RequestsDetailSdk.Request(sign.requestId, "req-2")) }
        assertEquals(serial, signDetail.signInfo!!.serial)
        assertEquals("PENDING", signDetail.signInfo!!.requestStatus)

        // A sign request looked up as an authorization is unknown to the server.
        val wrongKind = runBlocking { controller.getDetailAuthorize(RequestsDetailSdk.Request(sign.requestId, "req-3")) }
        // The failure comes back as errorCode "404" on the response, not as an exception.
        assertEquals("404", wrongKind.errorCode)
    }

    @Test
    fun showLogsSearchesTheSdksOwnLogFiles() {
        // This rejected sign-in (code 420) is what writes the ERROR entry that the search below
        // expects to find.
        openSession(" ", "Secret1!")
        val request = ShowLogsSdk.Request(fromDate = today, toDate = tomorrow, level = "ERROR", functionName = "420")
        val logs = runBlocking { LogsController().showLogs(request) }.logs
        // Only one entry matches level ERROR and function "420" across today and tomorrow.
        assertEquals(1, logs.size)
        assertEquals(context.getString(R.string.invalid_account), logs.single().message)

        // A fromDate that is not in yyyy-MM-dd form is rejected with LogsException code 482.
        val badDate = runCatching { runBlocking { LogsController().showLogs(request.copy(fromDate = "17/12/2026")) } }
        assertEquals("482", (badDate.exceptionOrNull() as LogsException).error.errorCode)
        // A pageSize of 11 is rejected with code 484.
        val badPage = runCatching { runBlocking { LogsController().showLogs(request.copy(pageSize = 11)) } }
        assertEquals("484", (badPage.exceptionOrNull() as LogsException).error.errorCode)
    }

    @Test
    fun showLogsRemoteGivesAnEntryOfTheServersCallLog() {
        val serial = issueCert()
        openSession()
        // The verifyCert call is what leaves the entry in the server's call log that is read
        // below.
        outcome { ok, err -> FinOSeSign.verifyCert(context, serial, { code, _ -> ok(code) }, err) }
        val request = ShowLogsSdk.Request(isRemote = true, fromDate = today, toDate = today, functionName = "verifyCert", certSerial = serial)
        val response = runBlocking { LogsController().showLogs(request) }
        // Levels are listed first and then loggers, so this asserts exactly one entry, at INFO and
        // from verifyCert.
        assertEquals(listOf("INFO", "verifyCert"), response.logs.map { it.level } + response.logs.map { it.logger })

        val none = runBlocking { LogsController().showLogs(request.copy(level = "ERROR")) }
        // No matching remote entry gives errorCode 481 with an empty list, not an exception.
        assertEquals("481", none.errorCode)
        assertEquals(emptyList<Log>(), none.logs)
    }

    @Test
    fun convertsModelsToMapsAndBack() {
        val log = Log("2026-12-17 10:00:00", "INFO", "listCerts", "ok")
        val map = EasyCA.convertModelToJson(log)
        // Each constructor field of Log becomes a map key with its value as a string.
        assertEquals(mapOf("time" to "2026-12-17 10:00:00", "level" to "INFO", "logger" to "listCerts", "message" to "ok"), map)
        // Converting back must give a Log equal to the original.
        assertEquals(log, EasyCA.convertJsonToModel<Log>(map))
    }

    @Test
    fun cleanForgetsTheSession() {
        openSession()
        // clean clears the session as well as the values stored from the licence, as the two
        // assertions below show.
        EasyCA.getInstance(context).clean()
        val error = outcome { ok, err -> FinOSeSign.listCerts(context, callbackSuccess = ok, callbackError = err) } as EKYCErrorResult
        // 423 is the same code listCertsNeedsASession gets when no session was ever opened.
        assertEquals("423", error.code)
        // The keys the licence gave are gone too, so no request can be signed with a nonce.
        assertEquals("106", openSession("alice01", "Secret1!").errorCode)
    }
}
