package app.core

import android.app.ActivityManager
import android.content.Context

/** What the device can take: isHighEnd allows artwork preloading. */
data class DeviceCapabilities(val isLowEnd: Boolean, val isHighEnd: Boolean)

/**
 * Tells low-end devices (the system's low-RAM flag, under 2 GB of memory or at most two cores),
 * which get the lite layout when the branding forces it, from high-end ones (4 GB and 4 cores or more).
 */
class DeviceCapabilityDetector(private val context: Context) {
    fun detect(): DeviceCapabilities {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memory = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }.totalMem
        val cores = Runtime.getRuntime().availableProcessors()
        val gb = 1024L * 1024 * 1024
        val lowEnd = am.isLowRamDevice || memory < 2 * gb || cores <= 2
        return DeviceCapabilities(lowEnd, !lowEnd && memory >= 4 * gb && cores >= 4)
    }

    fun isLowEnd(): Boolean = detect().isLowEnd

    fun isLowEndDevice(): Boolean = isLowEnd()
}
