/*
 * Registers the device with the server in two requests. An init request returns an authId and a
 * challenge. The device then generates a key pair, signs the challenge with the private key and
 * sends the public key, the signature and an encrypted copy of the private key. Server failures
 * come back as error fields in the response. A short PIN throws DeviceException. The keys are
 * saved locally only after the second request succeeds.
 */
package vn.zendetra.easyca.sdk.module.device.controller

import retrofit2.Retrofit
import vn.zendetra.easyca.sdk.base.controller.BaseController
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.base.module.Device
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.base.repository.BaseUrl
import vn.zendetra.easyca.sdk.manager.CryptoManager
import vn.zendetra.easyca.sdk.manager.DeviceManager
import vn.zendetra.easyca.sdk.manager.RepositoryManager
import vn.zendetra.easyca.sdk.module.auth.model.AuthData
import vn.zendetra.easyca.sdk.module.device.exception.DeviceError
import vn.zendetra.easyca.sdk.module.device.exception.DeviceException
import vn.zendetra.easyca.sdk.module.device.model.DeviceInfo
import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceApi
import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceSdk
import vn.zendetra.easyca.sdk.module.device.repository.DeviceRepository

class DeviceController : BaseController(), Device {

    /**
     * Builds a new client and Retrofit service on every call, so registerDevice uses two separate
     * instances.
     */
    override fun getRepository(): DeviceRepository {
        return BaseRepository.getHttpClient(
            true
        ).let { client ->
            Retrofit.Builder()
                .addConverterFactory(BaseRepository.factory)
                .baseUrl(BaseUrl.HOST)
                .client(client.build())
                .build().create(DeviceRepository::class.java)
        }
    }

    /**
     * Registers this device: initialises registration, creates a KAK pair,
     * signs the server challenge and stores the keys once the server accepts them.
     */
    override suspend fun registerDevice(request: RegisterDeviceSdk.Request): RegisterDeviceSdk.Response {
        // Runs before any input check or network call.
        checkOpenSession()

        val pinCode = request.pinCode
        val recoveryCode = request.recoveryCode

        // The PIN must be at least FIELD_LENGTH characters: "12345" throws INVALID_PIN, while
        // "123456" passes. The recovery code is not checked here.
        if (pinCode.length < FIELD_LENGTH) {
            throw DeviceException(DeviceError.INVALID_PIN)
        }

        /**
         * Register device step 0
         */
        val registerDeviceInit = getRepository().initRegisterDevice(
            request = RegisterDeviceApi.Init.Request(
                requestId = getRequestId(),
                nonce = getNonce()
            )
        )

        // Check response
        if (registerDeviceInit.isFailure()) {
            // An init failure returns early, before any key is generated, and nothing is thrown.
            return RegisterDeviceSdk.Response(
                errorCode = registerDeviceInit.errorCode,
                errorMessage = registerDeviceInit.errorMessage
            )
        }

        val authId = registerDeviceInit.data.authId
        val authData = registerDeviceInit.data.authData
        // The challenge is read from the parsed authData string.
        val authDataObject = Base.fromJson<AuthData>(authData)

        /**
         * KAK exchange
         */
        val keyPair = CryptoManager.genKeyPair()
        val kakPublic = CryptoManager.getRawKey(keyPair.public)
        val kakPrivate = CryptoManager.getRawKey(keyPair.private)
        // The private key is encrypted twice. The recovery-code copy is sent to the server, and
        // the PIN copy is what gets stored locally.
        val kakPrivateRecovery = CryptoManager.encrypt(data = kakPrivate, key = recoveryCode)
        val kakPrivatePin = CryptoManager.encrypt(data = kakPrivate, key = pinCode)

        /**
         * Dựa trên challenge từ Init authentication tiến hành sign challenge bằng Private KAK
         */
        val authSignature = CryptoManager.sign(data = authDataObject.challenge, key = kakPrivate)

        // The authId from init links this signature to the challenge it signs. The requestId and
        // nonce are new values for this request.
        val registerDevice = getRepository().registerDevice(
            RegisterDeviceApi.Request(
                requestId = getRequestId(),
                authId = authId,
                authSignature = authSignature,
                recoveryCode = recoveryCode,
                nonce = getNonce(),
                kakPublic = kakPublic,
                kakPrivateEncrypted = kakPrivateRecovery,
                deviceInfo = getDeviceInfo(),
                fcmToken = request.fcmToken
            )
        )

        // If the request fails, nothing is stored and the generated pair is dropped.
        if (registerDevice.isSuccess()) {
            RepositoryManager.securedSet("kakPublic", kakPublic)
            // The stored private key is the PIN-encrypted form, so reading it back needs the same
            // PIN.
            RepositoryManager.securedSet("kakPrivate", kakPrivatePin)
        }

        // The error fields of the second request are returned whether it succeeded or failed.
        return RegisterDeviceSdk.Response(
            errorCode = registerDevice.errorCode,
            errorMessage = registerDevice.errorMessage
        )
    }

    companion object {
        /**
         * Minimum PIN length checked in registerDevice.
         */
        private const val FIELD_LENGTH = 6

        /**
         * Collects the DeviceManager values into the DeviceInfo sent with the registration
         * request.
         */
        private fun getDeviceInfo(): DeviceInfo {
            return DeviceInfo(
                name = DeviceManager.name,
                deviceId = DeviceManager.id,
                osType = DeviceManager.osType,
                osVersion = DeviceManager.osVersion
            )
        }
    }
}
