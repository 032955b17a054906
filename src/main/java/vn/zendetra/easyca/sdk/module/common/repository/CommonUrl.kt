/*
 * Holds the relative endpoint path used by CommonRepository's initialize call.
 */
package vn.zendetra.easyca.sdk.module.common.repository

object CommonUrl {
    const val INITIALIZE = "initialize"
}
