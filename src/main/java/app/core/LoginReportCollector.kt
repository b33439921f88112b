package app.core

import com.google.gson.annotations.SerializedName

/** What a login attempt did, as the backend's login_report.php stores it. The password is not sent. */
data class LoginReport(
    @SerializedName("tag") val tag: String,
    @SerializedName("username") val username: String?,
    @SerializedName("mac") val mac: String,
    @SerializedName("awaitingVerification") val awaitingVerification: Boolean,
    @SerializedName("lines") val lines: List<String>,
    @SerializedName("errors") val errors: List<String>
)

/**
 * Collects the steps and errors of one login attempt (a session) and uploads them on flush. A new
 * session replaces an unflushed one.
 */
class LoginReportCollector(private val api: BackendApi) {
    val lock = Any()
    @Volatile var isCollecting = false
    @Volatile var username: String? = null
    @Volatile var password: String? = null
    private var tag = ""
    private var mac = ""
    private var awaitingVerification = false
    private val lines = mutableListOf<String>()
    private val errors = mutableListOf<String>()

    fun startSession(tag: String, username: String, mac: String, userPassword: String, isAwaitingVerification: Boolean) {
        synchronized(lock) {
            this.tag = tag
            this.username = username
            this.mac = mac
            this.password = userPassword
            awaitingVerification = isAwaitingVerification
            lines.clear()
            errors.clear()
            isCollecting = true
        }
    }

    fun log(line: String) {
        synchronized(lock) { if (isCollecting) lines.add(line) }
    }

    fun reportError(stage: String, errorType: String, message: String?, fatal: Boolean) {
        synchronized(lock) { if (isCollecting) errors.add("$stage/$errorType${if (fatal) "!" else ""}: ${message.orEmpty()}") }
    }

    /** Uploads the session and ends it. A failed upload is dropped: it must not fail the login. */
    suspend fun flush() {
        val report = synchronized(lock) {
            if (!isCollecting) return
            isCollecting = false
            LoginReport(tag, username, mac, awaitingVerification, lines.toList(), errors.toList())
        }
        try {
            api.loginReport(report)
        } catch (e: Exception) {
            e.message
        }
    }
}
