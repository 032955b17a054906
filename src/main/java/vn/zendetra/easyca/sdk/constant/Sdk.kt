/*
 * Holds the SDK's version name as a compile-time string constant.
 */
package vn.zendetra.easyca.sdk.constant

internal object Sdk {
    const val VERSION_NAME = "1.0.0"
}
