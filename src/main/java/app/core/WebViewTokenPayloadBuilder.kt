package app.core

import androidx.compose.ui.graphics.Color

/** The text the web views' HMAC token signs: the unix time in seconds and what the token is for. */
object WebViewTokenPayloadBuilder {
    fun build(timestamp: String, purpose: String): String = "$timestamp:$purpose"

    /** `sb.append(Color(color)).append(end)`, the outlined part of a string template that ShadowStyle.toString calls by this name. */
    @JvmStatic fun appendColor(color: Long, sb: StringBuilder, end: String) {
        sb.append(Color(color.toULong())).append(end)
    }
}
