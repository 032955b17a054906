package vn.zendetra.easyca.sdk.module.certs.repository

/**
 * API URL.
 *
 */
object CertsUrl {

    /**
     * Danh sách chứng thư số của ứng dụng bên thứ 3.
     */
    const val LIST_CERTS = "certificate/listCerts"

    /**
     * Thông tin của chứng thư số.
     */
    const val CERT_INFO = "certificate/certInfo"

    /**
     * Kiểm tra tính hợp lệ của chứng thư số.
     */
    const val VERIFY_CERT = "certificate/verifyCert"
}
