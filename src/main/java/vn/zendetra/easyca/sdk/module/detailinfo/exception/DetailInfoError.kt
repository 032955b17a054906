/*
 * Defines this module's error values, each pairing a numeric code with a string resource. The
 * private constructor keeps instances to the companion's constants.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

class DetailInfoError private constructor(
    codeId: Int,
    messageId: Int
) : BaseError(codeId, messageId) {
    companion object {
        val INVALID_DATA_INPUT = DetailInfoError(471, R.string.invalid_data_input)
    }
}
