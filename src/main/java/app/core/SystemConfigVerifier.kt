package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.torbevio.cbplayer.CBPlayerApp
import java.security.MessageDigest

/**
 * The app's integrity check (also named app.SecurityGuard): the installed package name, app name
 * and signing certificate (SHA-256) against what the branding expects. Each expectation the
 * branding gives must match; the app is blocked once a check fails, until a later check passes.
 */
object SystemConfigVerifier {
    @Volatile private var appContext: Context? = null
    @Volatile private var ready = false
    @Volatile private var blocked = false

    /** Checks now with [context]'s app against the branding (fetched when none is cached), and keeps it for the later checks. */
    suspend fun init(context: Context) {
        appContext = context.applicationContext
        (appContext as? CBPlayerApp)?.component?.brandingRepository?.getBranding()
        performSecurityCheck()
        ready = true
    }

    fun isReady(): Boolean = ready

    fun isBlocked(): Boolean = blocked

    /** Checks the app against the cached branding; true when it passes. Before [init] the last result stands. */
    fun performSecurityCheck(): Boolean {
        val context = appContext ?: return !blocked
        val branding = (context as? CBPlayerApp)?.component?.brandingRepository?.getCachedBranding()
        blocked = !verify(context, branding)
        return !blocked
    }

    fun verify(context: Context, branding: BrandingResponse?): Boolean {
        val expectedPackage = branding?.expectedPackageName?.takeIf { it.isNotBlank() }
        val expectedName = branding?.expectedAppName?.takeIf { it.isNotBlank() }
        val expectedCert = branding?.expectedSigningCertSha256?.takeIf { it.isNotBlank() }?.replace(":", "")
        if (expectedPackage != null && expectedPackage != context.packageName) return false
        if (expectedName != null && expectedName != context.applicationInfo.loadLabel(context.packageManager).toString()) return false
        return expectedCert == null || signingCertsSha256(context).any { it.equals(expectedCert, ignoreCase = true) }
    }

    @Suppress("DEPRECATION")
    private fun signingCertsSha256(context: Context): List<String> {
        val pm = context.packageManager
        val signatures = if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        } else {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        return signatures.orEmpty().map { sig ->
            MessageDigest.getInstance("SHA-256").digest(sig.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }

    /** The VPN keep-alive: this device tells the tunnel of [config] (a WireGuardConfig) that it is still in use. */
    suspend fun performVpnRequestByDevice(config: Any?) {
        WireGuardTunnelService.request(config as common.WireGuardConfig, "keepalive")
    }
}
