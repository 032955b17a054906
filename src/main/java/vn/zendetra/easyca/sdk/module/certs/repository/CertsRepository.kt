/*
 * Declares Retrofit POST calls for the certificate endpoints. Each call sends its request model as
 * the body and suspends until a BaseApi.Response arrives. Paths come from CertsUrl constants, as
 * annotations require.
 */
package vn.zendetra.easyca.sdk.module.certs.repository

import retrofit2.http.Body
import retrofit2.http.POST
import vn.zendetra.easyca.sdk.base.model.BaseApi
import vn.zendetra.easyca.sdk.base.repository.BaseRepository
import vn.zendetra.easyca.sdk.module.certs.model.Cert
import vn.zendetra.easyca.sdk.module.certs.model.CertInfoApi
import vn.zendetra.easyca.sdk.module.certs.model.ListCertsApi
import vn.zendetra.easyca.sdk.module.certs.model.VerifyCertApi

/**
 * API Repository.
 *
 */
interface CertsRepository : BaseRepository {

    /**
     * Paths in CertsUrl have no leading slash, so Retrofit resolves them against the base URL.
     */
    @POST(CertsUrl.LIST_CERTS)
    suspend fun listCerts(@Body request: ListCertsApi.Request): BaseApi.Response<List<Cert>>

    /**
     * Returns a single Cert rather than a list.
     */
    @POST(CertsUrl.CERT_INFO)
    suspend fun certInfo(@Body request: CertInfoApi.Request): BaseApi.Response<Cert>

    /**
     * The star-projected type leaves the payload untyped, so callers read it only as Any?.
     */
    @POST(CertsUrl.VERIFY_CERT)
    suspend fun verifyCert(@Body request: VerifyCertApi.Request): BaseApi.Response<*>
}
