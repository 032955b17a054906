package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceSdk

interface Device {
    /**
     * The result is nullable, so callers must check before using it.
     */
    suspend fun registerDevice(
        request: RegisterDeviceSdk.Request
    ): RegisterDeviceSdk.Response?
}
