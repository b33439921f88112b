package app.core

import com.google.gson.annotations.SerializedName

/**
 * The newest published version of the app. An update is offered when versionCode is above the
 * installed one and apkUrl is set.
 */
data class AppUpdateInfo(
    @SerializedName("versionCode") val versionCode: Long = 0L,
    @SerializedName("versionName") val versionName: String? = null,
    @SerializedName("apkUrl") val apkUrl: String? = null
)
