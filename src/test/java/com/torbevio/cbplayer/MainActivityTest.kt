/*
 * Starts MainActivity under Robolectric and checks two things: its application is CBPlayerApp with
 * a component already built, and its content view's first child is a ComposeView.
 */
package com.torbevio.cbplayer

import androidx.compose.ui.platform.ComposeView
import android.view.ViewGroup
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsThroughTheApplicationAndItsComponent() {
        // setup() takes the activity through create, start and resume, so its content is set
        // before the views are read.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val app = activity.application as CBPlayerApp
        assertNotNull(app.component)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content!!.getChildAt(0) is ComposeView)
    }
}
