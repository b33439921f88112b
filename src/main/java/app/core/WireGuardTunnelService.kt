package app.core

import android.net.VpnService
import common.WireGuardConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The app's VpnService, the one the user's consent (VpnService.prepare) is for. The WireGuard tunnel
 * behind it (the interface, the handshake and the traffic with the peer at the configuration's
 * endpoint) is the device's: stubs/tunnel.py stands for it, and [request] asks it to bring a
 * configuration's tunnel up, keep it alive or take it down.
 */
class WireGuardTunnelService : VpnService() {
    companion object {
        /** Sends [action] ("up", "keepalive", "down") for [config]'s tunnel; the tunnel's answer, or an IOException. */
        fun request(config: WireGuardConfig, action: String): JSONObject {
            val connection = URL("http://" + config.endpoint + "/" + action).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(JSONObject().put("config", config.config).toString().toByteArray()) }
                val ok = connection.responseCode in 200..299
                val answer = JSONObject((if (ok) connection.inputStream else connection.errorStream).bufferedReader().use { it.readText() })
                if (!ok) throw IOException(answer.optString("error", "HTTP " + connection.responseCode))
                return answer
            } finally {
                connection.disconnect()
            }
        }
    }
}
