// Replacement for the core SDK's configuration holder (not served), with the members this library
// calls. updateConfig merges: a field that the new config leaves out keeps its earlier value.
package finos.sdk.core.constant

import finos.sdk.core.model.sdk.config.AppKeyConfig
import finos.sdk.core.model.sdk.config.EKYCConfigSDK
import finos.sdk.core.model.sdk.config.OptionConfig

object SDKFinOS {
    @Volatile private var config = EKYCConfigSDK()
    @Volatile private var env = SDKEnv.TEST

    fun updateConfig(update: EKYCConfigSDK) {
        val keys = config.appKeyConfig
        val options = config.optionConfig
        val newKeys = update.appKeyConfig
        val newOptions = update.optionConfig
        config = EKYCConfigSDK(
            appKeyConfig = AppKeyConfig(
                finosToken = newKeys?.finosToken ?: keys?.finosToken,
                appKeyESign = newKeys?.appKeyESign ?: keys?.appKeyESign
            ),
            optionConfig = OptionConfig(
                licenseCodeESign = newOptions?.licenseCodeESign ?: options?.licenseCodeESign,
                esignGatewayUrl = newOptions?.esignGatewayUrl ?: options?.esignGatewayUrl
            )
        )
    }

    fun getEkycConfigSDK(): EKYCConfigSDK = config

    fun getSdkEnv(): SDKEnv = env

    fun setEnv(env: SDKEnv) {
        this.env = env
    }
}
