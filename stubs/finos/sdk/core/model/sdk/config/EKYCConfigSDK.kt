// Replacement for the core SDK's config (not served), holding the parts this library reads.
package finos.sdk.core.model.sdk.config

data class EKYCConfigSDK(
    val appKeyConfig: AppKeyConfig? = null,
    val optionConfig: OptionConfig? = null
)
