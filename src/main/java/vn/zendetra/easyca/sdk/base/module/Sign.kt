package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.sign.model.ConfirmSignSdk
import vn.zendetra.easyca.sdk.module.sign.model.ListSignSdk

/**
 * Both sign calls return non-null responses; failures come back as their error code.
 */
interface Sign {
    suspend fun listSign(
        request: ListSignSdk.Request
    ): ListSignSdk.Response

    suspend fun confirmSign(
        request: ConfirmSignSdk.Request
    ): ConfirmSignSdk.Response
}
