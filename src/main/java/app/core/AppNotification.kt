package app.core

import com.google.gson.annotations.SerializedName

/** A message from the backend for this device's users. */
data class AppNotification(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("message") val message: String = ""
)
