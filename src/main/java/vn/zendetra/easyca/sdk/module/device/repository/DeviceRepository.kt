/*
 * Declares the Retrofit POST endpoints for device setup; each is a suspend call whose path comes
 * from DeviceUrl and whose body is serialized from the given request model.
 */
package vn.zendetra.easyca.sdk.module.device.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.device.model.ActiveDeviceApi
import vn.zendetra.easyca.sdk.module.device.model.RecoverDeviceApi
import vn.zendetra.easyca.sdk.module.device.model.RegisterDeviceApi

interface DeviceRepository: BaseRepository {
    @POST(DeviceUrl.INIT_REGISTER_DEVICE)
    suspend fun initRegisterDevice(@Body request: RegisterDeviceApi.Init.Request): BaseApi.Response<RegisterDeviceApi.Init.Response>

    /**
     * This response is star-projected, so callers receive no typed payload from registerDevice;
     * the same holds for activeDevice below.
     */
    @POST(DeviceUrl.REGISTER_DEVICE)
    suspend fun registerDevice(@Body request: RegisterDeviceApi.Request): BaseApi.Response<*>

    @POST(DeviceUrl.ACTIVE_DEVICE)
    suspend fun activeDevice(@Body request: ActiveDeviceApi.Request): BaseApi.Response<*>

    @POST(DeviceUrl.RECOVER_DEVICE)
    suspend fun recoverDevice(@Body request: RecoverDeviceApi.Request): BaseApi.Response<RecoverDeviceApi.Response>
}
