/*
 * Declares suspend lookups of authorize and sign request details, each returning a nullable result
 * that callers must handle.
 */
package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.detailinfo.model.RequestsDetailSdk

interface DetailInfo {
    suspend fun getDetailAuthorize(
        request: RequestsDetailSdk.Request
    ): RequestsDetailSdk.ResponseAuth?

    suspend fun getDetailSign(
        request: RequestsDetailSdk.Request
    ): RequestsDetailSdk.ResponseSign?
}
