package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeSdk

/**
 * Every authorize call returns a non-null response; failures come back as its error code.
 */
interface Auth {
    suspend fun registerAuthorize(
        request: AuthorizeSdk.Request
    ): AuthorizeSdk.Response

    suspend fun initAuthorize(
        request: InitAuthorizeSdk.Request
    ): InitAuthorizeSdk.Response

    suspend fun listAuthorize(
        request: ListAuthorizeSdk.Request
    ): ListAuthorizeSdk.Response
}
