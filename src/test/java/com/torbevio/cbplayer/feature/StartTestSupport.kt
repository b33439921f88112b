package com.torbevio.cbplayer.feature

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.core.NavigationController
import app.core.rememberAppNavController
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.ViewModelMapProvider
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start-up tests' parts: the app's component, its view models and the stand-in backend. */
object StartTestSupport {
    const val PANEL = "http://localhost:8711"

    val component: AppComponentImpl
        get() {
            Stubs.ensureRunning()
            return (RuntimeEnvironment.getApplication() as CBPlayerApp).component
        }

    /** The view model as the app's factory makes it, with [args] as the destination's arguments. */
    inline fun <reified T : ViewModel> viewModel(args: Map<String, Any?> = emptyMap()): T = component.let {
        ViewModelMapProvider(it, it.retainedComponent, ComponentOwner(SavedStateHandle(args)))
            .getHiltViewModelMap()[T::class.java.name].let { (it as javax.inject.Provider<*>).get() } as T
    }

    /** Runs the main looper until [done] holds, for at most [timeoutMs]. */
    fun await(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Replaces [activity]'s content with the app's graph, held by [held]. The view models of the
     * activity's own start are cleared first: its splash would otherwise go on logging in meanwhile.
     */
    fun showGraph(activity: ComponentActivity, held: (NavigationController) -> Unit) = activity.runOnUiThread {
        activity.viewModelStore.clear()
        activity.setContent { CBPlayerNavGraph(rememberAppNavController().also(held)) }
    }

    /** Opens [route] on [nav] with nothing behind it, so the graph's splash does not run on meanwhile. */
    fun openAlone(nav: NavigationController, route: String) = nav.navigate(route) { popUpTo(nav.graph.id) { inclusive = true } }

    /** POSTs [json] to the stand-in backend's [path]. */
    fun postBackend(path: String, json: String) {
        val connection = URL("http://localhost:8710/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        connection.inputStream.use { it.readBytes() }
    }

    /** Provisions (or, with [remove], unprovisions) the device's MAC with [user] on the stand-in panel. */
    fun provision(user: String, password: String, remove: Boolean = false) {
        val mac = component.macAddressUtil.getMacAddress()
        if (remove) postBackend("api/device_provision_delete.php", """{"mac":"$mac","username":"$user","serverUrl":"$PANEL"}""")
        else postBackend("api/device_sync.php", """{"mac":"$mac","serverUrl":"$PANEL","serverName":"Principal","username":"$user","password":"$password"}""")
    }
}
