package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface
import java.security.MessageDigest

/**
 * The device's MAC address as "AA:BB:CC:DD:EE:FF": the Ethernet or Wi-Fi adapter's where the
 * system shows it (TV boxes), else a stable locally administered address made from the device's
 * ANDROID_ID; blank when neither is known.
 */
class MacAddressUtil(private val context: Context) {
    fun getMacAddress(): String = hardwareMac() ?: androidIdMac() ?: ""

    /** The device id the backend's provisioning knows this device by: its MAC. */
    fun getDeviceId(): String = getMacAddress()

    private fun hardwareMac(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.name == "eth0" || it.name == "wlan0" }
            .sortedBy { it.name }
            .mapNotNull { it.hardwareAddress?.takeIf { bytes -> bytes.size == 6 } }
            .map { format(it) }
            .firstOrNull { it != "02:00:00:00:00:00" && it != "00:00:00:00:00:00" }
    } catch (e: Exception) {
        null
    }

    @SuppressLint("HardwareIds")
    private fun androidIdMac(): String? {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: return null
        if (id.isBlank()) return null
        val bytes = MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).copyOf(6)
        bytes[0] = ((bytes[0].toInt() or 0x02) and 0xFE).toByte()
        return format(bytes)
    }

    private fun format(bytes: ByteArray) = bytes.joinToString(":") { "%02X".format(it) }
}
