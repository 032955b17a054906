package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceSdk

interface Device {
    /**
     * The result is non-null; a failure comes back as its error code.
     */
    suspend fun registerDevice(
        request: RegisterDeviceSdk.Request
    ): RegisterDeviceSdk.Response
}
