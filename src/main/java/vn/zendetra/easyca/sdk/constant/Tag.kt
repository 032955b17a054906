/*
 * Names string keys for stored session values; CommonUtil.clean writes eight of the same literals
 * directly, so a renamed key must change there too.
 */
package vn.zendetra.easyca.sdk.constant

internal object Tag {
    const val SECRET = "secret"
    const val AES_KEY = "aesKey"
    const val OTP_SEED = "otpSeed"
    const val DEVICE_ID = "deviceId"
    const val REQUEST_ID = "requestId"
    const val PARTNER_ID = "partnerId"
    const val PARTNER_APP_ID = "partnerAppId"
    const val PARTNER_APP_CODE = "partnerAppCode"
    const val KAK_PUBLIC = "kakPublic"
    const val KAK_PRIVATE = "kakPrivate"
    const val ACCESS_TOKEN = "accessToken"
    const val REFRESH_TOKEN = "refreshToken"
}
