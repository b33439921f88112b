/*
 * Starts the local servers, launches MainActivity under Robolectric with native graphics, and runs
 * the main looper for a wait time taken from the system property cb.waitMs (3000 ms by default).
 * It then draws the window's decor view into a bitmap and writes it to target/screen.png.
 */
package com.torbevio.cbplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start (README): starts the stand-in servers (stubs/), launches MainActivity under
 * Robolectric, idles, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        Stubs.ensureRunning()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val waitMs = System.getProperty("cb.waitMs", "3000").toLong()
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            // Each pass runs main-looper work for up to 100 ms, then sleeps 20 ms so other threads
            // can post their results.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        val view = controller.get().window.decorView
        // Width and height are kept at least 1, because createBitmap rejects a zero size if the
        // view was never laid out.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
