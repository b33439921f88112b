/*
 * Shows a page in an Android WebView under a bar with its title, a back button and a reload
 * button. The WebView is created once by AndroidView's factory, which stores it in a remembered
 * one-element array so the reload button can reach it.
 */
package com.torbevio.cbplayer.feature.settings

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import app.core.ComposableLambdas

/** A web page with its title, a back button and a reload button. */
@Composable
fun WebViewScreen(title: String, url: String, onBack: () -> Unit) {
    // Remembered so the reference survives recomposition. It stays null until the factory runs,
    // and until then reload does nothing.
    val holder = remember { arrayOfNulls<WebView>(1) }
    Column(Modifier.fillMaxSize().background(Color(0xFF1A1A2E))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { ComposableLambdas.WEB_VIEW_BACK_ICON.invoke(currentComposer, 0) }
            Text(title, Modifier.weight(1f), color = Color.White)
            IconButton({ holder[0]?.reload() }) { ComposableLambdas.WEB_VIEW_RELOAD_ICON.invoke(currentComposer, 0) }
        }
        AndroidView({ context ->
            WebView(context).apply {
                // JavaScript and DOM storage are turned on for the page.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // A plain WebViewClient keeps link navigation inside this view.
                webViewClient = WebViewClient()
                loadUrl(url)
                // Stored so the reload button in the bar can reach this WebView.
                holder[0] = this
            }
        }, Modifier.fillMaxSize())
    }
}
