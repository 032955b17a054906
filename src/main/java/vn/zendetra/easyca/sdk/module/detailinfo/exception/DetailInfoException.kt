/*
 * Wraps a DetailInfoError in the SDK's base exception type.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

class DetailInfoException(error: DetailInfoError) : BaseException(error)
