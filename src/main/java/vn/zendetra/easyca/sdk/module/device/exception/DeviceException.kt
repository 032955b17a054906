/*
 * Carries one DeviceError into BaseException through its constructor.
 */
package vn.zendetra.easyca.sdk.module.device.exception

import vn.zendetra.easyca.sdk.base.exception.BaseException

internal class DeviceException(error: DeviceError) : BaseException(error)
