/*
 * Holds the relative path that both detail-info service methods post to.
 */
package vn.zendetra.easyca.sdk.module.detailinfo.repository

object DetailInfoUrl {
    const val REQUESTS_GETDETAIL = "requests/getDetail"
}
