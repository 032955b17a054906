/*
 * Tests the CA server calls through FinOSeSign: initialize, opening a session, device
 * registration, listing and verifying certificates, listing and confirming sign requests, and
 * creating, listing and registering authorizations. Each test issues certificates through the
 * gateway with issueCert, opens a session and then calls the function under test, using outcome to
 * read either the success value or the EKYCErrorResult. The server's stored sign requests are
 * checked as status and count pairs after confirmations.
 */
package vn.zendetra.easyca.sdk

import finos.sdk.core.define.EKYCErrorResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vn.zendetra.easyca.sdk.esign.ESignModels
import vn.zendetra.easyca.sdk.manager.CryptoManager
import vn.zendetra.easyca.sdk.manager.DeviceManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.sign.exception.SignError

class FinOSeSignCaTest : ESignTestBase() {

    /**
     * Reduces success to the code from callbackSuccess; a failure returns the EKYCErrorResult.
     */
    private fun initialize() = outcome { ok, err -> FinOSeSign.initializeESign(context, "finos-token", { code, _ -> ok(code) }, err) }

    /**
     * Creates a request through the gateway's signPdf and reads it back from the CA list. single()
     * throws unless exactly one request is pending.
     */
    private fun signRequest(serial: String): ESignModels.SignRequestInfo {
        outcome { ok, err -> FinOSeSign.signPdf(signJson(serial).toString(), ok, err) }
        val pending = outcome { ok, err -> FinOSeSign.listSignRequest(context, callbackSuccess = ok, callbackError = err) } as List<*>
        return pending.single() as ESignModels.SignRequestInfo
    }

    /**
     * authId and authData come from the listed request, and !! throws if the server left them out.
     */
    private fun confirm(request: ESignModels.SignRequestInfo, pin: String = PIN) = outcome { ok, err ->
        FinOSeSign.confirmSign(context, request.requestId, pin, request.authId!!, request.authData!!, callbackSuccess = { code, _ -> ok(code) }, callbackError = err)
    }

    /**
     * An empty status is passed through as it is; the other tests filter with "PENDING" or
     * "AUTHORIZED".
     */
    private fun authorizeRequests(status: String = "") = outcome { ok, err ->
        FinOSeSign.listAuthorize(context, status = status, callbackSuccess = ok, callbackError = err)
    } as List<*>

    @Test
    fun initializeESignSucceedsOnlyBehindAPassedLicenceCheck() {
        // Works with the values that ESignTestBase stored.
        assertEquals(200, initialize())

        RepositoryManager["partnerAppCode"] = null
        // With partnerAppCode cleared from RepositoryManager, initialize fails with code 411.
        assertEquals("411", (initialize() as EKYCErrorResult).code)
    }

    @Test
    fun openSessionIdAndRegisterDeviceMakeTheDeviceNormal() {
        assertEquals("NOT_REGISTERED", openSession().deviceState)
        // Registration is what moves the state from NOT_REGISTERED to NORMAL, seen in the next
        // session.
        assertEquals(200, registerDevice())
        assertEquals("NORMAL", openSession().deviceState)

        val unknownToken = outcome { ok, err -> FinOSeSign.openSessionId(context, "not-issued", callbackSuccess = ok, callbackError = err) }
        // A token the gateway never issued is rejected with 401.
        assertEquals("401", (unknownToken as EKYCErrorResult).code)
    }

    @Test
    fun registerDeviceChecksThePinLengthAndTheSession() {
        // Without an open session, registration fails with 423 before the PIN is used.
        assertEquals("423", (registerDevice() as EKYCErrorResult).code)
        openSession()
        // A 5-digit PIN gives ESIGN_INVALID_PIN_FORMAT even when a session is open.
        assertEquals(EKYCErrorResult.ESIGN_INVALID_PIN_FORMAT, registerDevice(pin = "12345"))
    }

    @Test
    fun deviceCheckPassesAnOrdinaryDeviceInProduction() {
        // Robolectric's device is neither rooted nor an emulator.
        EasyCA.isProd = true
        // isProd is global, so the finally block puts it back for the tests that run after this
        // one.
        try {
            assertTrue(DeviceManager.check())
        } finally {
            EasyCA.isProd = false
        }
    }

    @Test
    fun listCertsPagesTheSessionUsersCertificates() {
        val first = issueCert()
        val second = issueCert()
        issueCert(identity = "079088000111")
        openSession()
        // Pages start at 1. With pageSize 1, page 2 holds the second certificate, and the
        // certificate of the other identity is never listed.
        val page2 = outcome { ok, err -> FinOSeSign.listCerts(context, pageNumber = 2, pageSize = 1, callbackSuccess = ok, callbackError = err) } as List<*>
        assertEquals(listOf(second), page2.map { (it as ESignModels.CertInfo).serial })
        val all = outcome { ok, err -> FinOSeSign.listCerts(context, callbackSuccess = ok, callbackError = err) } as List<*>
        assertEquals(listOf(first, second), all.map { (it as ESignModels.CertInfo).serial })

        // pageNumber 0 is rejected before any request, with ESIGN_INVALID_PAGE_PARAMS.
        assertEquals(EKYCErrorResult.ESIGN_INVALID_PAGE_PARAMS,
            outcome { ok, err -> FinOSeSign.listCerts(context, pageNumber = 0, callbackSuccess = ok, callbackError = err) })
    }

    @Test
    fun listCertsNeedsASession() {
        val error = outcome { ok, err -> FinOSeSign.listCerts(context, callbackSuccess = ok, callbackError = err) } as EKYCErrorResult
        assertEquals("423", error.code)
    }

    @Test
    fun verifyCertAcceptsOnlyTheUsersOwnSerial() {
        val serial = issueCert()
        val other = issueCert(identity = "079088000111")
        openSession()
        assertEquals(200, outcome { ok, err -> FinOSeSign.verifyCert(context, serial, { code, _ -> ok(code) }, err) })
        // Another user's serial is treated as unknown (404) and not as forbidden.
        val error = outcome { ok, err -> FinOSeSign.verifyCert(context, other, { code, _ -> ok(code) }, err) } as EKYCErrorResult
        assertEquals("404", error.code)
        assertEquals("Unknown certificate serial", error.message)
    }

    @Test
    fun listSignRequestAndConfirmSignSettleTheRequestOnTheServer() {
        val serial = issueCert()
        openSession()
        registerDevice()
        val request = signRequest(serial)

        // The request needs both an open session and a registered device before it can be
        // confirmed.
        assertEquals(200, confirm(request))
        assertEquals(listOf("SIGNED" to 1), server.signRequests())
        // A confirmed request no longer shows up in the pending list.
        assertEquals(emptyList<Any>(), outcome { ok, err -> FinOSeSign.listSignRequest(context, callbackSuccess = ok, callbackError = err) })
    }

    @Test
    fun confirmSignNeedsTheRegisteredKeyAndItsPin() {
        val serial = issueCert()
        openSession()
        val request = signRequest(serial)
        // Confirming before registerDevice fails with UNINITIALIZED_DEVICE.
        assertEquals(SignError.UNINITIALIZED_DEVICE.errorCode, (confirm(request) as EKYCErrorResult).code)

        registerDevice()
        // A PIN that does not decrypt the stored key (without a MAC, one in ~256 decrypts to garbage).
        val stored = RepositoryManager.securedGet("kakPrivate")!!
        // Tries "000000", "100000", up to "900000" and takes the first that makes decrypt throw.
        // None of them equals PIN "123456", so the PIN is always wrong, and an exception ensures
        // the test lands on INVALID_PIN and not on a signature made from a garbage key.
        val wrongPin = (0..9).map { "${it}00000" }.first { runCatching { CryptoManager.decrypt(stored, it) }.isFailure }
        assertEquals(SignError.INVALID_PIN.errorCode, (confirm(request, pin = wrongPin) as EKYCErrorResult).code)
        // A signature over another challenge fails the server's check.
        val forged = request.copy(authData = """{"challenge": "other", "hashAlgo": "SHA256", "signAlgo": "RSA-PKCS1-v1_5"}""")
        // The server checks the signature against its own challenge and answers 461.
        assertEquals("461", (confirm(forged) as EKYCErrorResult).code)
        // Neither failed confirmation changed the request, so it is still the one PENDING request.
        assertEquals(listOf("PENDING" to 1), server.signRequests())
    }

    @Test
    fun initAuthorizeListAuthorizeAndRegisterAuthorize() {
        val serial = issueCert()
        openSession()
        registerDevice()
        // Quantity 3, time 300 and message "batch" are read back unchanged from the pending entry
        // below.
        assertEquals(200, outcome { ok, err -> FinOSeSign.initAuthorize(context, serial, 3, 300, "batch", { code, _ -> ok(code) }, err) })

        val pending = authorizeRequests(status = "PENDING").single() as ESignModels.AuthorizeInfo
        assertEquals(listOf(serial, 3, 300, "batch"), listOf(pending.serial, pending.quantity, pending.time, pending.message))
        // Before registerAuthorize nothing has the AUTHORIZED status.
        assertEquals(emptyList<Any>(), authorizeRequests(status = "AUTHORIZED"))

        val result = outcome { ok, err ->
            FinOSeSign.registerAuthorize(context, pending.authId!!, pending.authData!!, pending.authorizeRequestId, PIN, callbackSuccess = { code, _ -> ok(code) }, callbackError = err)
        }
        assertEquals(200, result)
        // After registration the same request id is listed under AUTHORIZED.
        assertEquals(listOf(pending.authorizeRequestId), authorizeRequests(status = "AUTHORIZED").map { (it as ESignModels.AuthorizeInfo).authorizeRequestId })

        val unknownSerial = outcome { ok, err -> FinOSeSign.initAuthorize(context, "0BAD", 3, 300, "batch", { code, _ -> ok(code) }, err) }
        // An unknown serial is refused by the server with 404.
        assertEquals("404", (unknownSerial as EKYCErrorResult).code)
        // A quantity of 0 is rejected with ESIGN_INVALID_QUANTITY.
        assertEquals(EKYCErrorResult.ESIGN_INVALID_QUANTITY,
            outcome { ok, err -> FinOSeSign.initAuthorize(context, serial, 0, 300, "batch", { code, _ -> ok(code) }, err) })
    }
}
