package com.torbevio.cbplayer.feature.login

import android.app.Activity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.Stubs
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** The login screen's VPN toggle from MainActivity on a fresh install, against the stand-in tunnel. */
@RunWith(RobolectricTestRunner::class)
class VpnToggleTest {
    init {
        Stubs.ensureRunning()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) = rule.waitUntil(60_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Presses the toggle while the device wants consent (as Robolectric's VpnService.prepare does by default) and answers the consent screen with [resultCode]. */
    private fun pressAndAnswer(resultCode: Int, grant: Boolean = false) {
        rule.onNodeWithText("VPN").performClick()
        val asked = shadowOf(rule.activity).nextStartedActivityForResult
        if (grant) ShadowVpnService.setPrepareResult(null)
        shadowOf(rule.activity).receiveResult(asked.intent, resultCode, null)
    }

    @Test
    fun aDeniedConsentShowsTheMessageAGrantedOneConnectsAndASecondPressStops() {
        waitFor("Entrar")
        pressAndAnswer(Activity.RESULT_CANCELED)
        waitFor("Permissão VPN negada pelo usuário.")
        pressAndAnswer(Activity.RESULT_OK, grant = true)
        waitFor("VPN conectada")
        rule.onNodeWithText("VPN conectada").performClick()
        waitFor("VPN")
    }
}
