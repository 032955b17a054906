// Stand-in for the two servers this library talks to, which cannot be had here: the CA server
// (module controllers, under caUrl) and the signing gateway (EasyCAApiClient, under gatewayUrl).
// One loopback HTTP server, one in-memory state shared by both. It works from the requests:
// tokens, sessions, challenges, SHA256withRSA checks against the registered device key,
// certificates, sign and authorize requests, and a call log. Sign-in (the gateway's sdk/token and
// the CA's openSession) is a plain stand-in that trusts what it is given.
package standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Serves the CA and gateway routes from one HttpServer on an ephemeral loopback port, which start
 * must open before caUrl or gatewayUrl are used. Every exchange passes through serve, which strips
 * the prefix, takes the Bearer value, parses the body as a JSON object and hands it to ca or
 * gateway; both turn a thrown Failure into an error answer. The maps carry the flow: sdk/token
 * fills tokens, openSessionID turns a token into a session, and the device challenge pair stores
 * the device key. Registration then issues a certificate, the sign routes queue requests, and
 * confirmSign or authorize settles them against the stored key.
 */
class StandInServer(private val gatewayKey: String) : AutoCloseable {

    private class Failure(val code: String, message: String) : Exception(message)

    private data class Owner(val user: String, val name: String)
    private data class Session(val user: String, val deviceId: String)
    private data class Challenge(val session: Session, val challenge: String)
    private data class Cert(val serial: String, val owner: String, val subject: String, val email: String, val phone: String, val validFrom: String, val validTo: String)

    private class Request(
        val id: String, val owner: String, val serial: String, val authId: String, val challenge: String,
        val fields: Map<String, Any?>, val positions: Int = 0, var status: String = "PENDING"
    )

    private data class LogEntry(val time: String, val level: String, val logger: String, val message: String, val serial: String)

    private val gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    private val tokens = mutableMapOf<String, Owner>()
    private val sessions = mutableMapOf<String, Session>()
    private val deviceChallenges = mutableMapOf<String, Challenge>()
    private val deviceKeys = mutableMapOf<Session, String>()
    private val registrations = mutableMapOf<String, Owner>()
    private val certs = mutableListOf<Cert>()
    private val signRequests = linkedMapOf<String, Request>()
    private val authorizeRequests = linkedMapOf<String, Request>()
    private val callLog = mutableListOf<LogEntry>()

    val caUrl: String get() = "http://127.0.0.1:${http.address.port}/ca/"
    val gatewayUrl: String get() = "http://127.0.0.1:${http.address.port}/gateway/"

    fun start(): StandInServer = apply {
        http.createContext("/ca/") { exchange -> serve(exchange, "/ca/", ::ca) }
        http.createContext("/gateway/") { exchange -> serve(exchange, "/gateway/", ::gateway) }
        http.start()
    }

    override fun close() = http.stop(0)

    /** The status and the number of sign positions of each sign request, oldest first. */
    @Synchronized
    fun signRequests(): List<Pair<String, Int>> = signRequests.values.map { it.status to it.positions }

    /**
     * Synchronized on the server, so routes run one at a time and the plain maps and lists are
     * never changed concurrently. A body that parses but is not an object makes asJsonObject throw
     * IllegalStateException, which gives the 400 answer, and a blank body becomes an empty object.
     */
    @Synchronized
    private fun serve(exchange: HttpExchange, prefix: String, route: (String, String?, JsonObject) -> Pair<Int, Any?>) {
        val path = exchange.requestURI.path.removePrefix(prefix)
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, answer) = try {
            route(path, bearer, if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject)
        } catch (e: IllegalStateException) {
            400 to mapOf("status" to 0, "msg" to "Body is not a JSON object")
        } catch (e: com.google.gson.JsonParseException) {
            400 to mapOf("status" to 0, "msg" to "Body is not JSON")
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // ── CA server: the BaseApi.Response envelope, code "200" on success ──

    private fun ca(path: String, bearer: String?, body: JsonObject): Pair<Int, Any?> {
        val serial = body.str("serial")
        return try {
            val data = caRoute(path, bearer, body)
            log("INFO", path, "200", serial)
            200 to mapOf("data" to data, "status" to true, "code" to "200", "message" to "Thao tác thành công")
        } catch (e: Failure) {
            log("ERROR", path, e.code, serial)
            // A Failure still gets HTTP 200 and is marked by status false and its code, while list
            // routes get an empty list as data instead of null.
            200 to mapOf("data" to if (path in LIST_ROUTES) emptyList<Any>() else null, "status" to false, "code" to e.code, "message" to e.message)
        }
    }

    private fun caRoute(path: String, bearer: String?, body: JsonObject): Any? = when (path) {
        "openSession" -> {
            if (body.str("username").isBlank() || body.str("password").isBlank()) throw Failure("401", "Sign-in failed")
            openSession(Session(body.str("username"), body.require("deviceId")))
        }
        "openSessionID" -> {
            val owner = tokens[body.str("accessToken")] ?: throw Failure("401", "Access token was not issued by the gateway")
            openSession(Session(owner.user, body.require("deviceId")))
        }
        "device/initRegisterDevice" -> {
            val authId = UUID.randomUUID().toString()
            val challenge = Challenge(session(bearer), newChallenge())
            deviceChallenges[authId] = challenge
            mapOf("authId" to authId, "authData" to authData(challenge.challenge))
        }
        "device/registerDevice" -> {
            val session = session(bearer)
            val challenge = deviceChallenges[body.str("authId")]?.takeIf { it.session == session }
                ?: throw Failure("404", "Unknown authId")
            val kakPublic = body.require("kak_public")
            verify(challenge.challenge, body.str("authSignature"), kakPublic)
            deviceChallenges.remove(body.str("authId"))
            deviceKeys[session] = kakPublic
            null
        }
        "certificate/listCerts" -> {
            val user = session(bearer).user
            page(certs.filter { it.owner == user }, body.int("pageSize"), body.int("pageNumber")).map(::certView)
        }
        "certificate/verifyCert" -> {
            heldCert(session(bearer).user, body.str("serial"))
            null
        }
        "signing/listSignRequest" -> {
            val user = session(bearer).user
            page(signRequests.values.filter { it.owner == user && it.status == "PENDING" }, body.int("pageSize"), body.int("pageNumber"))
                .map { requestView(it, "signRequestId") }
        }
        "signing/confirmSign" -> {
            val info = body.obj("confirmInfo") ?: throw Failure("471", "confirmInfo is required")
            settle(signRequests, "signRequestId", session(bearer), info, if (info.bool("confirm")) "SIGNED" else "REJECTED")
            mapOf("scaId" to UUID.randomUUID().toString(), "notiMsg" to "Đã xác nhận yêu cầu ký", "msgCaption" to "Ký số")
        }
        "authorization/initAuthorize" -> {
            val user = session(bearer).user
            val cert = heldCert(user, body.str("serial"))
            val quantity = body.int("quantity")
            val time = body.int("time")
            if (quantity <= 0 || time <= 0) throw Failure("471", "quantity and time must be positive")
            val request = newRequest(user, cert.serial, mapOf(
                "quantity" to quantity, "time" to time, "message" to body.str("message"),
                "initUserInfo" to user, "initEnvInfo" to null
            ), time)
            authorizeRequests[request.id] = request
            mapOf("authId" to request.authId, "authData" to authData(request.challenge), "authorizeRequestId" to request.id)
        }
        "authorization/listAuthorizeRequest" -> {
            val user = session(bearer).user
            val status = body.str("status")
            page(authorizeRequests.values.filter { it.owner == user && (status.isBlank() || it.status == status) }, body.int("pageSize"), body.int("pageNumber"))
                .map { requestView(it, "authorizeRequestId") }
        }
        "authorization/authorize" -> {
            settle(authorizeRequests, "authorizeRequestId", session(bearer), body, if (body.bool("confirm")) "AUTHORIZED" else "REJECTED")
            null
        }
        "requests/getDetail" -> {
            val user = session(bearer).user
            val (requests, idName) = when (body.str("type")) {
                "AUTHORIZATION" -> authorizeRequests to "authorizeRequestId"
                "SIGNING" -> signRequests to "signRequestId"
                else -> throw Failure("471", "type must be AUTHORIZATION or SIGNING")
            }
            val request = requests[body.str("uuid")]?.takeIf { it.owner == user } ?: throw Failure("404", "Unknown request")
            requestView(request, idName) + ("requestStatus" to request.status)
        }
        "showLogs" -> {
            session(bearer)
            val from = body.str("from_date")
            val to = body.str("to_date")
            // The first ten characters of the yyyy-MM-dd stamp are compared with from_date and
            // to_date as strings, so both must use that pattern to match. Only the first entry of
            // the chosen page is returned.
            val matching = callLog.filter { entry ->
                entry.time.take(10) in from..to &&
                    body.optional("level").let { it == null || it == entry.level } &&
                    body.optional("function_name").let { it == null || it == entry.logger } &&
                    body.optional("cert_serial").let { it == null || it == entry.serial }
            }
            val entry = page(matching, body.int("pageSize"), body.int("page_number")).firstOrNull()
                ?: throw Failure("481", "No log available")
            mapOf("time" to entry.time, "level" to entry.level, "logger" to entry.logger, "message" to entry.message)
        }
        else -> throw Failure("404", "No such route: $path")
    }

    private fun openSession(session: Session): Map<String, String> {
        val accessToken = UUID.randomUUID().toString()
        sessions[accessToken] = session
        val state = if (deviceKeys.containsKey(session)) "NORMAL" else "NOT_REGISTERED"
        return mapOf("deviceState" to state, "accessToken" to accessToken, "refreshToken" to UUID.randomUUID().toString())
    }

    private fun session(bearer: String?): Session = sessions[bearer] ?: throw Failure("423", "Invalid session")

    private fun heldCert(user: String, serial: String): Cert =
        certs.firstOrNull { it.serial == serial && it.owner == user } ?: throw Failure("404", "Unknown certificate serial")

    /** Checks the signature over the request's challenge with the session device's key, then settles it. */
    private fun settle(requests: Map<String, Request>, idName: String, session: Session, info: JsonObject, outcome: String) {
        val id = info.str(idName)
        val request = requests[id]?.takeIf { it.owner == session.user && it.status == "PENDING" }
            ?: throw Failure("404", "Unknown or settled request")
        if (info.str("authId") != request.authId) throw Failure("404", "Unknown authId")
        val key = deviceKeys[session] ?: throw Failure("101", "Device is not registered")
        verify(request.challenge, info.str("authSignature"), key)
        request.status = outcome
    }

    private fun verify(challenge: String, signature: String, publicKey: String) {
        val valid = try {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(key)
                update(challenge.toByteArray(Charsets.UTF_8))
                verify(Base64.getDecoder().decode(signature))
            }
        } catch (e: Exception) {
            false
        }
        if (!valid) throw Failure("461", "Signature verification failed")
    }

    /**
     * pageNumber counts from 1: with pageSize 10 and pageNumber 2, the first 10 items are dropped
     * and the next 10 returned. A missing or non-numeric value reads as 0 through int and fails
     * here with 471.
     */
    private fun <T> page(items: List<T>, pageSize: Int, pageNumber: Int): List<T> {
        if (pageSize <= 0 || pageNumber <= 0) throw Failure("471", "pageSize and pageNumber must be positive")
        return items.drop((pageNumber - 1) * pageSize).take(pageSize)
    }

    private fun certView(cert: Cert) = mapOf(
        "serial" to cert.serial, "subject" to cert.subject, "validFrom" to cert.validFrom, "validTo" to cert.validTo,
        "issuer" to ISSUER, "status" to "ACTIVE", "currentSignCount" to signRequests.values.count { it.serial == cert.serial && it.status == "SIGNED" },
        "maxSignCount" to 1000, "message" to null, "raw" to "", "email" to cert.email, "phone" to cert.phone,
        "packageName" to "REMOTE_SIGNING", "packageSignName" to "Remote signing"
    )

    private fun requestView(request: Request, idName: String): Map<String, Any?> =
        mapOf(idName to request.id, "serial" to request.serial, "authId" to request.authId, "authData" to authData(request.challenge)) + request.fields

    private fun log(level: String, path: String, code: String, serial: String) {
        callLog += LogEntry(stamp("yyyy-MM-dd HH:mm:ss", 0), level, path.substringAfterLast('/'), "$path answered $code", serial)
    }

    // ── Gateway: status 1 on success, with msg, errorCode and data ──

    private fun gateway(path: String, bearer: String?, body: JsonObject): Pair<Int, Any?> {
        // The Bearer value is checked against gatewayKey before any route runs, and a mismatch
        // answers HTTP 401 with no errorCode.
        if (bearer != gatewayKey) return 401 to mapOf("status" to 0, "msg" to "Invalid API key")
        return 200 to try {
            gatewayRoute(path, body)
        } catch (e: Failure) {
            mapOf("status" to 0, "msg" to e.message, "errorCode" to e.code)
        }
    }

    private fun gatewayRoute(path: String, body: JsonObject): Map<String, Any?> = when (path) {
        "sdk/token" -> {
            val cccd = body.require("cccd")
            val name = body.require("name")
            body.require("device")
            body.require("deviceId")
            val token = UUID.randomUUID().toString()
            tokens[token] = Owner(cccd, name)
            mapOf("status" to 1, "msg" to "OK", "token" to token)
        }
        "certificate-external/register-remote-signing" -> {
            val userInfo = body.obj("userInfo") ?: throw Failure("GW_INVALID", "userInfo is required")
            val sessionId = UUID.randomUUID().toString()
            registrations[sessionId] = Owner(userInfo.require("identity"), userInfo.require("name"))
            mapOf("status" to 1, "msg" to "Đăng ký thành công", "data" to mapOf("sessionId" to sessionId,
                "email" to body.str("email"), "phone" to body.str("phone")))
        }
        "certificate-external/send-register-cert-file" -> {
            val sessionId = body.str("sessionId")
            val owner = registrations[sessionId] ?: throw Failure("GW_NOT_FOUND", "Unknown sessionId")
            body.require("acceptanceDocs")
            registrations.remove(sessionId)
            // Sixteen random bytes, each written as two uppercase hex digits, give a 32-character
            // serial.
            val serial = ByteArray(16).also(random::nextBytes).joinToString("") { "%02X".format(it) }
            certs += Cert(serial, owner.user, "CN=${owner.name}, UID=CCCD:${owner.user}", body.str("email"), body.str("phone"),
                stamp("yyyyMMddHHmmss", 0), stamp("yyyyMMddHHmmss", 365 * 24 * 60))
            mapOf("status" to 1, "msg" to "Cấp chứng thư thành công", "data" to mapOf("sessionId" to sessionId, "serial" to serial))
        }
        "sign/async-pdf", "sign/sign-locations-pdf" -> {
            val tokenInfo = body.obj("tokenInfo") ?: throw Failure("GW_INVALID", "tokenInfo is required")
            val user = tokenInfo.require("username")
            val cert = certs.firstOrNull { it.serial == tokenInfo.str("serial") && it.owner == user }
                ?: throw Failure("GW_NOT_FOUND", "Unknown certificate serial for this user")
            val contents = body.array("signingRequestContents")?.filterIsInstance<JsonObject>().orEmpty()
            if (contents.isEmpty()) throw Failure("GW_INVALID", "signingRequestContents is required")
            // Each content counts the size of its signPositions array, or 1 when it has none: two
            // contents, one with three positions and one without, give 4.
            val positions = contents.sumOf { it.array("signPositions")?.size() ?: 1 }
            val request = newRequest(user, cert.serial, mapOf(
                "certSubject" to cert.subject, "dtbs" to digest(contents.joinToString("") { it.require("data") }),
                "signAppInfo" to null, "signEnvInfo" to null, "confirmSignData" to contents.joinToString { it.str("documentName") }
            ), 5, positions)
            signRequests[request.id] = request
            // The request waits for the user's confirmation, so it is accepted but not yet signed.
            mapOf("status" to 2, "msg" to "Tạo yêu cầu ký thành công", "data" to mapOf("signRequestId" to request.id, "positions" to positions))
        }
        else -> throw Failure("GW_NOT_FOUND", "No such route: $path")
    }

    // ── Helpers ──

    private fun newRequest(owner: String, serial: String, fields: Map<String, Any?>, minutes: Int, positions: Int = 0) = Request(
        UUID.randomUUID().toString(), owner, serial, UUID.randomUUID().toString(), newChallenge(),
        fields + mapOf("createTime" to stamp("yyyyMMddHHmmss", 0), "expireTime" to stamp("yyyyMMddHHmmss", minutes)), positions
    )

    private fun newChallenge(): String = Base64.getEncoder().encodeToString(ByteArray(32).also(random::nextBytes))

    private fun authData(challenge: String): String =
        gson.toJson(mapOf("challenge" to challenge, "hashAlgo" to "SHA256", "signAlgo" to "RSA-PKCS1-v1_5"))

    private fun digest(data: String): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.toByteArray(Charsets.UTF_8)))

    private fun stamp(pattern: String, minutesAhead: Int): String =
        SimpleDateFormat(pattern, Locale.ROOT).format(Calendar.getInstance().apply {
            time = Date()
            add(Calendar.MINUTE, minutesAhead)
        }.time)

    private fun JsonObject.optional(name: String): String? = get(name)?.takeIf(JsonElement::isJsonPrimitive)?.asString

    private fun JsonObject.str(name: String): String = optional(name) ?: ""

    private fun JsonObject.int(name: String): Int = str(name).toIntOrNull() ?: 0

    private fun JsonObject.bool(name: String): Boolean = str(name) == "true"

    private fun JsonObject.require(name: String): String =
        str(name).ifBlank { throw Failure("471", "$name is required") }

    private fun JsonObject.array(name: String): JsonArray? = get(name)?.takeIf(JsonElement::isJsonArray)?.asJsonArray

    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf(JsonElement::isJsonObject)?.asJsonObject

    private companion object {
        const val ISSUER = "CN=Stand-in CA, O=Security stand-in"
        val LIST_ROUTES = setOf("certificate/listCerts", "signing/listSignRequest", "authorization/listAuthorizeRequest")
    }
}
