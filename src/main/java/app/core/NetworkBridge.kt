package app.core

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Blocking calls to the app's backend (AppConfig.allowedDomain); each returns the reply's body as
 * text, whatever its status.
 */
object NetworkBridge {
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    /** GET api/favorites_backup.php with [request] as its query ("user_key=..."). */
    fun performFavoritesBackupGet(request: String): String =
        call(Request.Builder().url(AppConfig.allowedDomain + "api/favorites_backup.php?" + request).build())

    /** POST of a DeviceBackup's JSON to api/favorites_backup.php. */
    fun performFavoritesBackupPost(json: String): String = post("api/favorites_backup.php", json)

    /** POST of a DeviceProvisionRequest's JSON to api/device_provision_delete.php; an error JSON when it fails. */
    fun performDeviceProvisionDelete(json: String): String = try {
        post("api/device_provision_delete.php", json)
    } catch (e: Exception) {
        Gson().toJson(mapOf("error" to e.message))
    }

    private fun post(path: String, json: String): String = call(
        Request.Builder().url(AppConfig.allowedDomain + path)
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
    )

    private fun call(request: Request): String = client.newCall(request).execute().use { it.body?.string().orEmpty() }
}
