package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.auth.model.AuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.InitAuthorizeSdk
import vn.zendetra.easyca.sdk.module.auth.model.ListAuthorizeSdk

/**
 * Registration returns a non-null response, while the other authorize calls may return null.
 */
interface Auth {
    suspend fun registerAuthorize(
        request: AuthorizeSdk.Request
    ): AuthorizeSdk.Response

    suspend fun initAuthorize(
        request: InitAuthorizeSdk.Request
    ): InitAuthorizeSdk.Response?

    suspend fun listAuthorize(
        request: ListAuthorizeSdk.Request
    ): ListAuthorizeSdk.Response?
}
