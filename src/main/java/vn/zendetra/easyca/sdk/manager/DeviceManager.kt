/*
 * Supplies the device id, name and OS strings, plus an environment check for the SDK. init must
 * run before id is read. On first use it stores a random UUID under the repository key deviceId,
 * then loads it into the backing field, so the same id is returned on later launches while the
 * repository keeps it. check combines three root probes (a test-keys build tag, known su file
 * paths and a which su lookup) with Build-field emulator heuristics. It enforces them only when
 * EasyCA.isProd is true.
 */
package vn.zendetra.easyca.sdk.manager

import android.os.Build
import vn.zendetra.easyca.sdk.EasyCA
import vn.zendetra.easyca.sdk.module.device.exception.DeviceError
import vn.zendetra.easyca.sdk.module.device.exception.DeviceException
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.UUID

internal object DeviceManager {

  /**
   * Reading this before init has set _id throws UninitializedPropertyAccessException, because the
   * backing field is lateinit.
   */
  val id: String get() = _id
  private lateinit var _id: String

  val name: String get() = Build.DEVICE

  val os: String get() = "$osType $osVersion"
  val osType: String get() = "Android"
  val osVersion: String get() = Build.VERSION.RELEASE

  fun init() {
    if (!RepositoryManager.exist("deviceId")) {
      RepositoryManager.set("deviceId", UUID.randomUUID().toString())
    }

    // If the repository returns null even after the write above, init fails with
    // UNINITIALIZED_DEVICE instead of leaving _id unset.
    RepositoryManager.get("deviceId")?.let {
      _id = it
    } ?: throw DeviceException(DeviceError.UNINITIALIZED_DEVICE)

  }

  fun check(): Boolean {
    // The root probes run on every call, even outside production, where check returns true
    // regardless of their result.
    val isRooted = (isTestKeysBuild() ||
      hasSuFiles() ||
      isSuOnPath())
    return if (!EasyCA.isProd) true
    else !isRooted && !isEmulator()
  }

  /**
   * Returns true as soon as any one Build field matches an emulator pattern. Each test is a plain
   * prefix or substring match, so a PRODUCT containing sdk anywhere counts.
   */
  private fun isEmulator(): Boolean {

    if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
      return true
    }

    if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
      return true
    }

    if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
      return true
    }

    if (Build.MODEL.contains("google_sdk")
      || Build.MODEL.contains("Emulator")
      || Build.MODEL.contains("Android SDK built for x86")) {
      return true
    }

    if (Build.MANUFACTURER.contains("Genymotion")) {
      return true
    }

    if (Build.PRODUCT.contains("sdk_google")
      || Build.PRODUCT.contains("google_sdk")
      || Build.PRODUCT.contains("sdk")
      || Build.PRODUCT.contains("sdk_x86")
      || Build.PRODUCT.contains("vbox86p")
      || Build.PRODUCT.contains("emulator")
      || Build.PRODUCT.contains("simulator")
    ) {
      return true
    }

    return false
  }

  private fun isTestKeysBuild(): Boolean {
    val buildTags = Build.TAGS
    return buildTags != null && buildTags.contains("test-keys")
  }

  private fun hasSuFiles(): Boolean {
    val paths = arrayOf(
      "/system/app/Superuser.apk",
      "/sbin/su",
      "/system/bin/su",
      "/system/xbin/su",
      "/data/local/xbin/su",
      "/data/local/bin/su",
      "/system/sd/xbin/su",
      "/system/bin/.ext/.su",
      "/system/usr/we-need-root/su"
    )

    for (path in paths) {
      if (File(path).exists()) return true
    }

    return false
  }

  private fun isSuOnPath(): Boolean {
    var process: Process? = null
    // Any output line from which means su was found. A missing which binary or any other failure
    // is caught and treated as not rooted, and the process is destroyed on every path.
    return try {
      process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
      val reader = BufferedReader(InputStreamReader(process.inputStream))
      reader.readLine() != null
    } catch (t: Throwable) {
      false
    } finally {
      process?.destroy()
    }
  }
}
