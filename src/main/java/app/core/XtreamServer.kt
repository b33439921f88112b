package app.core

import com.google.gson.annotations.SerializedName

/**
 * One Xtream panel that the branding offers. The splash tries them in order of priority, then
 * name, then url.
 */
data class XtreamServer(
    @SerializedName("name") val name: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("priority") val priority: Int = 0
)
