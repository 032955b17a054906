/*
 * Validates a partner license code and saves its contents as SDK configuration. The code is
 * decrypted by CryptoManager with a fixed key string and parsed as JSON. Fields p1 to p5 are then
 * stored in RepositoryManager as partnerId, partnerAppId, secret, aesKey and otpSeed.
 */
package vn.zendetra.easyca.sdk.manager

import org.json.JSONObject
import vn.zendetra.easyca.sdk.module.common.exception.CommonError
import vn.zendetra.easyca.sdk.module.common.exception.CommonException

internal object LicenseManager {

  fun checkLicense(licenseCode: String) {
    // check blank license code
    if (licenseCode.isBlank()) throw CommonException(CommonError.EMPTY_LICENSE)

    // Refuses a second setup when a partnerAppCode entry already exists.
    if (RepositoryManager.exist("partnerAppCode")) {
      throw CommonException(CommonError.INITIALIZED_SDK)
    }

    // Nothing is stored unless all five fields are non-blank. Any decryption, JSON or storage
    // failure, including the blank check below, surfaces as INVALID_LICENSE.
    try {
      val decrypt = CryptoManager.decrypt(licenseCode, "c2RzQHNpZ24yMDIw")

      // check invalid license code
      JSONObject(decrypt).run {
        val p1 = optString("p1", "")
        val p2 = optString("p2", "")
        val p3 = optString("p3", "")
        val p4 = optString("p4", "")
        val p5 = optString("p5", "")
        if (p1.isBlank() || p2.isBlank() || p3.isBlank() || p4.isBlank() || p5.isBlank()) {
          throw CommonException(CommonError.INVALID_LICENSE)
        }
        RepositoryManager.set("partnerId", p1)
        RepositoryManager.set("partnerAppId", p2)
        RepositoryManager.set("secret", p3)
        RepositoryManager.set("aesKey", p4)
        RepositoryManager.set("otpSeed", p5)
      }
    } catch (e: Exception) {
      throw CommonException(CommonError.INVALID_LICENSE)
    }
  }
}
