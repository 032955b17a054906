package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.common.model.InitializeSdk

interface Common {
    /**
     * The result is nullable, so callers must handle a null response.
     */
    suspend fun initialize(
        request: InitializeSdk.Request
    ): InitializeSdk.Response?
}
