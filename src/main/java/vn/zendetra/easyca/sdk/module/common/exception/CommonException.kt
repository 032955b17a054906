package vn.zendetra.easyca.sdk.module.common.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

/**
 * Common module [BaseException].
 *
 */
class CommonException(error: CommonError) : BaseException(error)
