/*
 * Guesses device state from build properties and the file system: isRooted looks for test-keys in
 * the build tags or for any listed su path, and isEmulator matches emulator values in the
 * fingerprint, model, manufacturer, hardware and product.
 */
package app.init

import android.os.Build
import java.io.File

object DeviceSecurityChecker {
    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su"
    )

    fun isRooted(): Boolean {
        // Null tags count as not having test-keys.
        return Build.TAGS?.contains("test-keys") == true || suPaths.any { File(it).exists() }
    }

    fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE in arrayOf("goldfish", "ranchu")
                || Build.PRODUCT in arrayOf("sdk", "google_sdk", "sdk_gphone_x86", "sdk_gphone64_arm64")
    }
}
