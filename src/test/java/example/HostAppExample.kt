package example

import android.os.Looper
import finos.sdk.core.constant.SDKFinOS
import finos.sdk.core.model.sdk.config.AppKeyConfig
import finos.sdk.core.model.sdk.config.EKYCConfigSDK
import finos.sdk.core.model.sdk.config.OptionConfig
import finos.sdk.esign.ESignFlow
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * The library's example: plays a host app that runs the whole eSign flow against the stand-in
 * servers and prints each step and error. The licence code comes from ESIGN_LICENSE_CODE; nothing
 * is stored behind the licence check, so without a valid code the flow stops where it refuses.
 */
@RunWith(RobolectricTestRunner::class)
class HostAppExample {

    @Test
    fun run() {
        StandInServer(GATEWAY_KEY).start().use { server ->
            System.setProperty("easyca.host", server.caUrl)
            SDKFinOS.updateConfig(EKYCConfigSDK(
                AppKeyConfig(appKeyESign = GATEWAY_KEY),
                OptionConfig(licenseCodeESign = System.getenv("ESIGN_LICENSE_CODE"), esignGatewayUrl = server.gatewayUrl)
            ))
            val flow = ESignFlow.Builder()
                .setFinosToken("host-app-finos-token")
                .setIdentity("001099012345")
                .setUserName("Nguyen Van A")
                .setDeviceId("host-app-device")
                .setPinCode("123456")
                .setRecoverCode("87654321")
                .setPdfBase64("JVBERi0xLjQKJcfsj6IK")
                .build()

            var finished = false
            println("eSign flow: CA server ${server.caUrl}, gateway ${server.gatewayUrl}")
            flow.start(RuntimeEnvironment.getApplication(), { step, result ->
                println("step ${step.name}: deviceState=${result.deviceState} certs=${result.certs?.map { it.serial }} after ${result.elapsedMs} ms")
                finished = step == ESignFlow.Step.COMPLETED
            }, { step, error ->
                println("error at ${step.name}: ${error.code} ${error.message}")
                finished = true
            })
            val deadline = System.currentTimeMillis() + 60_000
            while (!finished && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
        }
    }

    private companion object {
        const val GATEWAY_KEY = "host-app-gateway-key"
    }
}
