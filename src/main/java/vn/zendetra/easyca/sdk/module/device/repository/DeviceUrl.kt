/*
 * Holds the relative endpoint paths used as POST paths in DeviceRepository and matched by
 * DeviceInterceptor.
 */
package vn.zendetra.easyca.sdk.module.device.repository

object DeviceUrl {
    const val REGISTER_DEVICE = "device/registerDevice"
    const val INIT_REGISTER_DEVICE = "device/initRegisterDevice"
    const val ACTIVE_DEVICE = "device/activeDevice"
    const val RECOVER_DEVICE = "device/recoverDevice"
}
