package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.certs.model.ListCertsSdk
import vn.zendetra.easyca.sdk.module.certs.model.VerifyCertSdk

/**
 * Both certificate calls return non-null responses; failures come back as their error code.
 */
interface Cert {
    suspend fun listCerts(
        request: ListCertsSdk.Request
    ): ListCertsSdk.Response

    suspend fun verifyCert(
        request: VerifyCertSdk.Request
    ): VerifyCertSdk.Response
}
