/*
 * Adapts a numeric code and a string resource id into a Base.Response whose message text is
 * resolved once, at construction.
 */
package vn.zendetra.easyca.sdk.base.exception

import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.model.Base
import vn.zendetra.easyca.sdk.manager.ResourceManager

open class BaseError : Base.Response {

    companion object {
        val SUCCESS = BaseError(200, R.string.success)
        val FAILURE = BaseError(500, R.string.failure)
    }

    final override val errorCode: String
    final override val errorMessage: String

    /**
     * Code 200 becomes "200", the only value isSuccess accepts.
     */
    constructor(codeId: Int, messageId: Int) {
        this.errorCode = codeId.toString()
        this.errorMessage = ResourceManager.getString(id = messageId)
    }
}
