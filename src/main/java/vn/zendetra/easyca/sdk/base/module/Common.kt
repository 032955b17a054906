package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.common.model.InitializeSdk

interface Common {
    /**
     * The result is non-null; a failure comes back as its error code.
     */
    suspend fun initialize(
        request: InitializeSdk.Request
    ): InitializeSdk.Response
}
