package app.core

/** The text the web views' HMAC token signs: the unix time in seconds and what the token is for. */
object WebViewTokenPayloadBuilder {
    fun build(timestamp: String, purpose: String): String = "$timestamp:$purpose"
}
