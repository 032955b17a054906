/*
 * Holds the relative paths of the two signing endpoints.
 */
package vn.zendetra.easyca.sdk.module.sign.repository

internal object SignUrl {
    const val LIST_SIGN = "signing/listSignRequest"
    const val CONFIRM_SIGN = "signing/confirmSign"
}
