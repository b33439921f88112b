package com.torbevio.cbplayer.feature

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.ViewModelMapProvider
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.util.concurrent.TimeUnit
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.IdlingPolicies
import app.core.DeviceData
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.MainActivity
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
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

    /** Logs in as demo with the catalogue synced, then starts MainActivity: its splash opens the dashboard. */
    fun startLoggedIn(): ActivityScenario<MainActivity> {
        runBlocking {
            component.authRepository.login(DeviceData("demo", "demo123", ""), "", PANEL)
            check(component.xtreamCatalogSync.ensureFullCatalogReady(120_000))
        }
        // The images and pages of a screen load at the shared machine's pace: give Compose time to idle.
        IdlingPolicies.setMasterPolicyTimeout(180, TimeUnit.SECONDS)
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Waits until a node shows [text]. The activity's semantics are read as they are: asking the
     * rule would wait for Compose to idle, which it never does while a spinner turns.
     */
    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(60_000) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        texts(activity.window.decorView).any { if (substring) text in it else it == text }
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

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
