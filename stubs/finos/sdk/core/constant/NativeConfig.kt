// Stand-in for the core SDK's native configuration library (not served). The real one hides its
// values in native code; this one embeds none: the host app gives the licence code and the gateway
// URL through SDKFinOS's config.
package finos.sdk.core.constant

object NativeConfig {
    fun getLicenseCodeESign(): String = ""

    fun getBaseURLESign(): String = ""
}
