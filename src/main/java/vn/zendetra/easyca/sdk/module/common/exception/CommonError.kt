package vn.zendetra.easyca.sdk.module.common.exception

import androidx.annotation.StringRes
import vn.zendetra.easyca.sdk.R
import vn.zendetra.easyca.sdk.base.exception.BaseError

/**
 * Common [BaseError].
 *
 */
class CommonError private constructor(

    codeId: Int,

    @StringRes
    messageId: Int

) : BaseError(codeId, messageId) {

    /**
     * The constructor is private, so these are the only CommonError values. Codes are not
     * sequential: EMPTY_LICENSE is 413, and INVALID_DEVICE (414) uses the uninitialized_device
     * string.
     */
    companion object {

        /**
         * Chưa khởi tạo SDK.
         */
        val UNINITIALIZED_SDK = CommonError(106, R.string.uninitialized_sdk)

        /**
         * License không hợp lệ.
         */
        val INVALID_LICENSE = CommonError(411, R.string.invalid_license)

        /**
         * Thiết bị phải được khởi tạo trong hệ thống.
         */
        val INVALID_DEVICE = CommonError(414, R.string.uninitialized_device)

        /**
         * SDK đã được khởi tạo.
         */
        val INITIALIZED_SDK = CommonError(415, R.string.initialized_sdk)

        /**
         * License trống.
         */
        val EMPTY_LICENSE = CommonError(413, R.string.empty_license)
    }
}
