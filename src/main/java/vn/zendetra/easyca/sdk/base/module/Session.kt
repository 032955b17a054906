/*
 * Declares suspend calls to open a session, either from a plain request or through the Id
 * variants.
 */
package vn.zendetra.easyca.sdk.base.module

import vn.zendetra.easyca.sdk.module.session.model.OpenSessionSdk

interface Session {
    suspend fun openSession(
        request: OpenSessionSdk.Request
    ): OpenSessionSdk.Response

    suspend fun openSessionId(
        request: OpenSessionSdk.Id.Request
    ): OpenSessionSdk.Id.Response
}
