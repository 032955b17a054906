// Replacement for the core SDK's app key config (not served): the keys a host app is given.
package finos.sdk.core.model.sdk.config

data class AppKeyConfig(
    val finosToken: String? = null,
    val appKeyESign: String? = null
)
