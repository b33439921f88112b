/*
 * Draws the login form from a LoginUiState and turns each user action into a LoginEvent for
 * onEvent. The screen keeps no state of its own besides the scroll position and the
 * activity-result launcher. The text fields show only what the state holds, so typing takes effect
 * once the handler writes it back. The VPN button asks VpnService.prepare for a consent intent. If
 * one comes back, it is launched and its outcome returns as VpnPermissionResult; otherwise
 * VpnRequested is sent directly. The activation dialog is opened and closed through events and
 * drawn from showActivationDialog.
 */
package com.torbevio.cbplayer.feature.login

import android.app.Activity
import android.net.VpnService
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.core.ComposableLambda2
import app.core.DismissActivationDialog
import app.core.LoginClicked
import app.core.LoginUiState
import app.core.PasswordChanged
import app.core.SelectAccount
import app.core.ShowActivationDialog
import app.core.UsernameChanged
import app.core.VpnPermissionResult
import app.core.VpnRequested

/**
 * The login screen: the user and the password, the login button with the panel's answer, the
 * saved accounts to log in with again, the device's id for its activation, and the VPN switch.
 */
@Composable
fun LoginScreen(state: LoginUiState, onEvent: (LoginEvent) -> Unit) {
    // Read during composition so the VPN button's click handler can pass it to VpnService.prepare
    // later.
    val context = LocalContext.current
    // The VPN switch first asks for the user's consent when the device wants it (VpnService.prepare).
    val vpnConsent = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only RESULT_OK counts as consent; a cancelled or dismissed system dialog sends false.
        onEvent(VpnPermissionResult(it.resultCode == Activity.RESULT_OK))
    }
    Surface(Modifier.fillMaxSize()) {
        // The column scrolls so a long list of saved accounts cannot push the device id and
        // buttons out of reach.
        Column(
            Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Without branding, the fixed app name is shown.
            Text(state.branding?.name ?: "CB Player", style = MaterialTheme.typography.headlineMedium)
            // The value comes from state, not from local memory, so a handler that ignores
            // UsernameChanged leaves the field unchanged.
            OutlinedTextField(
                value = state.username,
                onValueChange = { onEvent(UsernameChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { ComposableLambda2.loginUsernameHint.invoke(currentComposer, 0) },
                leadingIcon = { ComposableLambda2.loginLeadingIcon.invoke(currentComposer, 0) },
                singleLine = true
            )
            // The mask changes only what is drawn; PasswordChanged still carries the plain text.
            OutlinedTextField(
                value = state.password,
                onValueChange = { onEvent(PasswordChanged(it)) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { ComposableLambda2.loginPasswordHint.invoke(currentComposer, 0) },
                trailingIcon = { ComposableLambda2.loginTrailingIcon.invoke(currentComposer, 0) },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true
            )
            // Error and info are independent, so both can appear at once.
            state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            state.infoMessage?.let { Text(it) }
            // Disabling the button while isLoading keeps a second LoginClicked from being sent
            // during a running attempt.
            Button(onClick = { onEvent(LoginClicked) }, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) {
                Text(if (state.isLoading) "Entrando..." else "Entrar")
            }
            if (state.accounts.isNotEmpty()) {
                Text("Contas salvas", style = MaterialTheme.typography.titleMedium)
                // Each saved account sends only its id; the handler looks up the rest.
                state.accounts.forEach { account ->
                    TextButton(onClick = { onEvent(SelectAccount(account.id)) }) {
                        // A blank serverName, such as "  ", falls back to serverUrl, so the label
                        // is never just the user name and a dash.
                        Text(account.username + " — " + account.serverName.ifBlank { account.serverUrl })
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                TextButton(onClick = { onEvent(ShowActivationDialog) }) { Text("Ativar dispositivo") }
                // prepare returns null when consent is already granted, so VpnRequested is sent
                // without showing the system dialog.
                TextButton(onClick = { VpnService.prepare(context)?.let { vpnConsent.launch(it) } ?: onEvent(VpnRequested) }) { Text(if (state.isVpnConnected) "VPN conectada" else "VPN") }
            }
            Text("ID do dispositivo: " + state.hardwareId, style = MaterialTheme.typography.bodySmall)
        }
    }
    // Drawn after the Surface, so it sits on top of the form. Both the outside tap and the close
    // button send the same DismissActivationDialog.
    if (state.showActivationDialog) {
        AlertDialog(
            onDismissRequest = { onEvent(DismissActivationDialog) },
            confirmButton = { TextButton(onClick = { onEvent(DismissActivationDialog) }) { Text("Fechar") } },
            title = { Text("Ativar dispositivo") },
            text = { Text("Informe este ID ao seu provedor para ativar o dispositivo: " + state.hardwareId) }
        )
    }
}
