/*
 * Defines certificate-specific error constants; the private constructor limits instances to those
 * declared in the companion object.
 */
package vn.zendetra.easyca.sdk.module.certs.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

class CertsError private constructor(codeId: Int, messageId: Int) : BaseError(codeId, messageId) {

    companion object {
        val INVALID_DATA_INPUT = CertsError(471, R.string.invalid_data_input)
    }
}
