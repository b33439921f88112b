package app

/**
 * Headers of the player's stream requests. ExoPlayerPool's HTTP source reads [userAgent] at each
 * request, so a value set here applies to the next load; null leaves the HTTP stack's default.
 */
object StreamHeaders {
    @Volatile
    var userAgent: String? = null
}
