// Replacement for the core SDK's option config (not served): the eSign licence code and gateway URL.
package finos.sdk.core.model.sdk.config

data class OptionConfig(
    val licenseCodeESign: String? = null,
    val esignGatewayUrl: String? = null
)
