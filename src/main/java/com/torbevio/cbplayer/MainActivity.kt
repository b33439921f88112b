/*
 * Runs the app as one fullscreen Compose activity: onCreate hides the system bars, shows the
 * navigation graph in a dark Material theme, then posts a FullscreenReapplyTask on the main-thread
 * handler, and onDestroy removes that task again. The task is given this activity, and the public
 * handler, bar check and hide method let code outside the class reach them.
 */
package com.torbevio.cbplayer

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core.FullscreenReapplyTask
import app.core.rememberAppNavController
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph

/** The single launcher activity (phone and TV): fullscreen, hosting the navigation graph. */
class MainActivity : ComponentActivity() {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread, where the window and its
     * insets may be touched.
     */
    @JvmField
    val fullscreenHandler = Handler(Looper.getMainLooper())
    private val fullscreenTask = FullscreenReapplyTask(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the first frame is already laid out edge to edge.
        forceFullscreenAggressive()
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                CBPlayerNavGraph(rememberAppNavController())
            }
        }
        // Posted rather than run directly, so the task first runs after onCreate has returned.
        fullscreenHandler.post(fullscreenTask)
    }

    override fun onDestroy() {
        // Drops any queued run of the task before the activity is destroyed, so it does not act on
        // a finished window.
        fullscreenHandler.removeCallbacks(fullscreenTask)
        super.onDestroy()
    }

    /**
     * Null insets, as before the view is attached, count as hidden bars.
     */
    fun areSystemBarsVisible(): Boolean =
        ViewCompat.getRootWindowInsets(window.decorView)?.isVisible(WindowInsetsCompat.Type.systemBars()) ?: false

    fun forceFullscreenAggressive() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // A swipe shows the bars only briefly, after which they hide again by themselves.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
