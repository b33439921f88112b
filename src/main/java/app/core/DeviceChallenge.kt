package app.core

import android.content.Context

/*
 * Stand-in for the device challenge: a check of this device against the maker's challenge server,
 * which cannot be had here. It keeps the install time the challenge counts from, and the
 * challenge itself always refuses.
 */

enum class ErrorType { ERROR }

data class ChallengeResult(val type: ErrorType, val message: String, val passed: Boolean)

object DeviceChallenge {
    private const val DAY_MS = 24 * 60 * 60 * 1000L
    @Volatile private var installedAtMs = 0L

    /** Keeps the time of the first start; later starts keep the first one. */
    fun registerInstallTimestamp(context: Context) {
        val prefs = context.getSharedPreferences("device_challenge", Context.MODE_PRIVATE)
        if (!prefs.contains("installed_at")) prefs.edit().putLong("installed_at", System.currentTimeMillis()).apply()
        installedAtMs = prefs.getLong("installed_at", System.currentTimeMillis())
    }

    /** Days since the first start. */
    fun getTtlDays(): Long = (System.currentTimeMillis() - installedAtMs) / DAY_MS

    suspend fun executeChallenge(context: Context): ChallengeResult =
        ChallengeResult(ErrorType.ERROR, "Desafio do dispositivo indisponível", false)
}
