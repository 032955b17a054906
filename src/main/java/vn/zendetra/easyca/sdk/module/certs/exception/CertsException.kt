/*
 * Wraps a CertsError in the SDK's base exception type so it can be thrown.
 */
package vn.zendetra.easyca.sdk.module.certs.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

class CertsException(error: CertsError) : BaseException(error)
