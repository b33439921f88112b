/*
 * Builds the settings screen's sections and their shared pieces: colours, icons, a D-pad focus
 * modifier, dialogs and rows. Each section reads one SettingsUiState and sends actions to
 * SettingsViewModel, either by calling its methods directly or through SettingsActionHandler,
 * whose int kind picks the action and whose invoke argument carries the value. Form fields keep
 * their text in remembered state, so it lasts across recompositions but is lost when the section
 * leaves composition. The VPN item follows the view model's controller status and launches the
 * system's VPN consent screen when the status asks for it.
 */
package app.core

import android.app.Activity
import android.net.VpnService
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.unit.dp
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import common.CatalogProvider

/**
 * Colours are ARGB with full alpha (FF); 0xFFE50914 is opaque.
 */
val AccentColor = Color(0xFFE50914)
val ScreenBackgroundColor = Color(0xFF101018)
val TopBarColor = Color(0xFF1A1A2E)
val SuccessColor = Color(0xFF22C55E)
val ErrorColor = Color(0xFFEF4444)

/**
 * The icon properties are getters that return the Material icon on each access.
 */
val ContentUpdateIcon: ImageVector get() = Icons.Filled.Refresh
val AccountIcon: ImageVector get() = Icons.Filled.AccountCircle
val ParentalIcon: ImageVector get() = Icons.Filled.Lock
val ConnectionIcon: ImageVector get() = Icons.Filled.Wifi
val AboutIcon: ImageVector get() = Icons.Filled.Info
val SportsIcon: ImageVector get() = Icons.Filled.SportsSoccer
val BackIcon: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
val ExpandIcon: ImageVector get() = Icons.Filled.ExpandMore
val ChevronRightIcon: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight

/** D-pad focus: reports focus changes and takes focus when [focusable], through [requester] if given. */
fun Modifier.dpadFocusable(onFocusChanged: (Boolean) -> Unit, focusable: Boolean, requester: FocusRequester?): Modifier =
    (if (requester != null) focusRequester(requester) else this)
        .onFocusChanged { onFocusChanged(it.isFocused) }
        .focusable(focusable)

/**
 * Opt-in is needed because TopAppBarDefaults.topAppBarColors is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun settingsTopBarColors(container: Color): TopAppBarColors = TopAppBarDefaults.topAppBarColors(
    containerColor = container,
    titleContentColor = Color.White,
    navigationIconContentColor = Color.White,
)

/**
 * The confirm and dismiss buttons call onConfirm and onDismiss, while onDismissRequest handles a
 * back press or a tap outside the dialog; callers may pass the same lambda to both.
 */
@Composable
fun SettingsDialog(
    title: String,
    message: String?,
    content: @Composable () -> Unit,
    confirmText: String,
    confirmEnabled: Boolean,
    onConfirm: () -> Unit,
    dismissText: String,
    onDismiss: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                if (message != null) Text(message)
                content()
            }
        },
        confirmButton = { TextButton(onClick = onConfirm, enabled = confirmEnabled) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissText) } },
    )
}

/** A category row of the block dialog: shows the title and toggles the id in [pending]. */
@Composable
fun CategoryCheckRow(option: CategoryOption, pending: MutableState<Set<String>>) {
    // checked is read during composition; the toggle captures it, and since writing pending
    // recomposes the row, the next click sees the new value.
    val checked = option.id in pending.value
    // With pending {"1"}, option "1" gives {} and option "2" gives {"1","2"}.
    val toggle = { pending.value = if (checked) pending.value - option.id else pending.value + option.id }
    Row(Modifier.fillMaxWidth().clickable(onClick = toggle)) {
        // The checkbox and the row's click run the same toggle, so either one flips the id.
        Checkbox(checked = checked, onCheckedChange = { toggle() })
        Text(option.title, Modifier.padding(top = 12.dp))
    }
}

/** The 4-digit PIN field; a verify field ([matchesPin] given) flags a wrong PIN. */
@Composable
fun PinField(pin: String, onValueChange: (String) -> Unit, validPin: Boolean, matchesPin: Boolean? = null) {
    // A null matchesPin means the new-PIN field, which gets the new-PIN label and is never marked
    // wrong; the verify field is marked wrong only when validPin is true and matchesPin is false.
    OutlinedTextField(
        value = pin,
        onValueChange = onValueChange,
        label = {
            if (matchesPin == null) ComposableLambdas.SETTINGS_NEW_PIN_LABEL.invoke(currentComposer, 0)
            else ComposableLambdas.SETTINGS_PIN_LABEL.invoke(currentComposer, 0)
        },
        isError = validPin && matchesPin == false,
        supportingText = { if (validPin && matchesPin == false) Text("PIN incorreto", color = ErrorColor) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
}

/**
 * Lists the accounts with a switch and a remove button each, plus a close button; every button is
 * disabled while a switch is in progress.
 */
@Composable
fun SwitchAccountRows(
    accounts: List<String>,
    currentAccount: String,
    isSwitching: Boolean,
    onAlertDismiss: () -> Unit,
    onAlertConfirm: (String) -> Unit,
    onRemove: (String) -> Unit,
) {
    androidx.compose.material3.Card {
        Column(Modifier.padding(16.dp)) {
            Text("Trocar conta")
            if (isSwitching) Text("Trocando de conta...")
            accounts.forEach { account ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // The current account is labelled "(atual)" and its switch button is disabled,
                    // since switching to it would do nothing.
                    TextButton(onClick = { onAlertConfirm(account) }, enabled = !isSwitching && account != currentAccount) {
                        Text(if (account == currentAccount) "$account (atual)" else account)
                    }
                    // Remove stays enabled for the current account too; only an ongoing switch
                    // disables it.
                    TextButton(onClick = { onRemove(account) }, enabled = !isSwitching) { Text("Remover") }
                }
            }
            TextButton(onClick = onAlertDismiss, enabled = !isSwitching) { Text("Fechar") }
        }
    }
}

@Composable
fun ChoiceDialog(value: String, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    // Keyed on value, so the text restarts from the caller's value when that value changes, and
    // otherwise keeps the user's edits.
    var text by remember(value) { mutableStateOf(value) }
    // The cancel button and a dismiss request both call onDismiss; OK passes the text as edited.
    SettingsDialog("Escolha", null, { OutlinedTextField(text, { text = it }) }, "OK", true, { onSelect(text) }, "Cancelar", onDismiss, onDismiss)
}

@Composable
fun InfoDialog(
    title: String,
    message: String,
    details: String?,
    enabled: Boolean,
    onAction: (Boolean) -> Unit,
    onImport: () -> Unit,
    onExport: () -> Unit,
) {
    // The confirm button imports, the dismiss button exports, and a dismiss request calls onAction
    // with enabled.
    SettingsDialog(title, message, { if (details != null) Text(details) }, "Importar", true, onImport, "Exportar", onExport) { onAction(enabled) }
}

@Composable
fun ColumnScope.ContentUpdateSection(uiState: SettingsUiState, viewModel: SettingsViewModel, onStart: () -> Unit) {
    SettingsClickableItem(ContentUpdateIcon, "Atualizar conteúdo", "Recarrega o catálogo do servidor", onClick = onStart)
    // While a refresh runs, the subtitle is "Atualizando..." and the item is disabled; otherwise
    // it shows the last refresh error, or nothing when that is null.
    SettingsClickableItem(
        ContentUpdateIcon, "Sincronizar agora",
        if (uiState.isRefreshingCatalog) "Atualizando..." else uiState.catalogRefreshError,
        enabled = !uiState.isRefreshingCatalog,
    ) { viewModel.refreshCatalog() }
    // The bar has no progress value, so it runs as an indeterminate animation.
    if (uiState.isRefreshingCatalog) LinearProgressIndicator(Modifier.fillMaxWidth().padding(horizontal = 16.dp))
    SettingsClickableItem(ContentUpdateIcon, "Limpar cache do catálogo", null) { viewModel.clearCatalogCache() }
    // The counts are the sizes of the title lists in the state, not server totals.
    SettingsInfoItem(ContentUpdateIcon, "Filmes", uiState.vodTitles.size.toString())
    SettingsInfoItem(ContentUpdateIcon, "Séries", uiState.seriesTitles.size.toString())
}

@Composable
fun ColumnScope.AccountSection(uiState: SettingsUiState, viewModel: SettingsViewModel, onBackPressed: () -> Unit) {
    SettingsInfoItem(AccountIcon, "Usuário", uiState.username)
    SettingsInfoItem(AccountIcon, "Servidor", uiState.serverUrl)
    SettingsInfoItem(AccountIcon, "MAC", uiState.macAddress)
    SettingsInfoItem(AccountIcon, "Vencimento", uiState.expiration)
    SettingsInfoItem(AccountIcon, "Status", uiState.status)
    SettingsInfoItem(AccountIcon, "Dispositivos", uiState.deviceList.size.toString())
    uiState.errorMessage?.let { Text(it, Modifier.padding(16.dp), color = ErrorColor) }
    SettingsClickableItem(AccountIcon, "Trocar conta", uiState.currentAccount) { viewModel.showSwitchAccount() }
    SettingsClickableItem(AccountIcon, "Estender sessão", "Mais 7 dias") { viewModel.extendSession() }
    // These three fields live only while the section is composed; leaving the screen clears them.
    var server by remember { mutableStateOf("") }
    var user by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(Modifier.padding(horizontal = 16.dp)) {
        OutlinedTextField(server, { server = it }, label = { Text("Servidor") })
        OutlinedTextField(user, { user = it }, label = { Text("Usuário") })
        OutlinedTextField(password, { password = it }, label = { Text("Senha") }, visualTransformation = PasswordVisualTransformation())
        // The key comes from the user and server text as typed, while the account stores them
        // trimmed and the password as typed; handler kind 0 gets the key and the account together.
        // An empty password is allowed, since only server and user must be non-blank.
        Button(onClick = {
            val id = AccountsStoreImpl.makeKey(user, server)
            val account = Account.newBuilder().setId(id).setUsername(user.trim()).setPassword(password).setServerUrl(server.trim()).build()
            SettingsActionHandler(viewModel, 0).invoke(AccountEntry(id, account))
        }, enabled = server.isNotBlank() && user.isNotBlank()) { Text("Salvar conta") }
    }
    SettingsClickableItem(AccountIcon, "Sair", null, iconTint = ErrorColor) { viewModel.signOut() }
}

@Composable
fun ColumnScope.ParentalSection(
    uiState: SettingsUiState,
    viewModel: SettingsViewModel,
    onDisableParental: () -> Unit,
    onChangePin: () -> Unit,
    onEditBlockedCategories: (String) -> Unit,
) {
    // Turning the control on goes straight to handler kind 7 with true; turning it off goes to the
    // caller's onDisableParental instead.
    SettingsSwitchItem(ParentalIcon, "Controle parental", "Bloqueia as categorias escolhidas", uiState.parentalEnabled) { enabled ->
        if (enabled) SettingsActionHandler(viewModel, 7).invoke(true) else onDisableParental()
    }
    SettingsClickableItem(ParentalIcon, "Alterar PIN", null, onClick = onChangePin)
    // The type strings match the ones PlayerSettingsStore.setBlockedCategories accepts: "live",
    // "vod" and "series".
    SettingsClickableItem(ParentalIcon, "Categorias bloqueadas (TV)", "${uiState.blockedLiveCategories.size}") { onEditBlockedCategories("live") }
    SettingsClickableItem(ParentalIcon, "Categorias bloqueadas (Filmes)", "${uiState.blockedVodCategories.size}") { onEditBlockedCategories("vod") }
    SettingsClickableItem(ParentalIcon, "Categorias bloqueadas (Séries)", "${uiState.blockedSeriesCategories.size}") { onEditBlockedCategories("series") }
}

@Composable
fun ColumnScope.PlayerSection(
    uiState: SettingsUiState,
    viewModel: SettingsViewModel,
    onAudioLanguageClick: (LanguageOption) -> Unit,
    onSubtitleLanguageClick: (LanguageOption) -> Unit,
) {
    val settings = uiState.playerSettings
    // Language codes from the state are mapped to options here; the click hands the current option
    // to the caller's picker.
    val audio = LanguageOption.fromCode(uiState.audioLanguage)
    val subtitle = LanguageOption.fromCode(uiState.subtitleLanguage)
    SettingsClickableItem(Icons.Filled.Info, "Idioma padrão do áudio", audio.label) { onAudioLanguageClick(audio) }
    SettingsClickableItem(Icons.Filled.Info, "Idioma padrão da legenda", subtitle.label) { onSubtitleLanguageClick(subtitle) }
    // Each switch passes its new Boolean to a handler kind of its own: 5 autoplay, 6 hardware
    // decoding, 10 subtitles, 9 stream monitor, 11 metadata, 4 hints.
    SettingsSwitchItem(Icons.Filled.Info, "Próximo episódio automático", null, settings.autoplayNextEpisode, onCheckedChange = SettingsActionHandler(viewModel, 5)::invoke)
    SettingsSwitchItem(Icons.Filled.Info, "Decodificação por hardware", null, settings.hardwareDecodingEnabled, onCheckedChange = SettingsActionHandler(viewModel, 6)::invoke)
    SettingsSwitchItem(Icons.Filled.Info, "Legendas ativadas", null, settings.subtitlesEnabledByDefault, onCheckedChange = SettingsActionHandler(viewModel, 10)::invoke)
    SettingsSwitchItem(Icons.Filled.Info, "Monitor de stream", null, settings.streamMonitorEnabled, onCheckedChange = SettingsActionHandler(viewModel, 9)::invoke)
    SettingsSwitchItem(Icons.Filled.Info, "Metadados do TMDB", null, settings.tmdbMetadataEnabled, onCheckedChange = SettingsActionHandler(viewModel, 11)::invoke)
    // The switch shows the inverse of controlsHintShown, so on means the hints are still to be
    // shown.
    SettingsSwitchItem(Icons.Filled.Info, "Mostrar dicas", null, !settings.controlsHintShown, onCheckedChange = SettingsActionHandler(viewModel, 4)::invoke)
    // The lite switch does not write the setting itself; any change opens the view model's
    // lite-mode dialog.
    SettingsSwitchItem(Icons.Filled.Info, "Modo LITE", "Layout simplificado", uiState.liteModeEnabled) { viewModel.showLiteModeDialog() }
    SettingsClickableItem(Icons.Filled.Info, "Tendências do TMDB", null) { viewModel.setCatalogProvider(CatalogProvider.TMDB) }
    SettingsClickableItem(Icons.Filled.Info, "Tendências do painel", null) { viewModel.setCatalogProvider(CatalogProvider.PANEL) }
}

@Composable
fun ColumnScope.ConnectionSection(uiState: SettingsUiState, viewModel: SettingsViewModel) {
    // Tells "no test run yet" apart from "a test ran and gave no speed", so the failure text shows
    // only in the second case.
    var tested by remember { mutableStateOf(false) }
    SettingsInfoItem(ConnectionIcon, "Rede", uiState.networkType)
    SettingsInfoItem(ConnectionIcon, "Servidor temporário", uiState.tmpServer)
    SettingsClickableItem(ConnectionIcon, "Testar velocidade", if (uiState.isTestingSpeed) "Testando..." else null, enabled = !uiState.isTestingSpeed) {
        tested = true
        viewModel.runSpeedTest()
    }
    val speed = uiState.downloadSpeedMbps
    if (speed != null) {
        Column(Modifier.padding(16.dp)) {
            Text("$speed Mbps", color = Color.White)
            SpeedIndicator(speed)
        }
    } else if (tested && !uiState.isTestingSpeed) {
        Text("Não foi possível medir a velocidade", Modifier.padding(16.dp), color = ErrorColor)
    }
    // Kind 8 stores the VPN switch; the connection itself is handled by the item below.
    SettingsSwitchItem(ConnectionIcon, "VPN", null, uiState.playerSettings.vpnEnabled, onCheckedChange = SettingsActionHandler(viewModel, 8)::invoke)
    VpnConnectItem(uiState, viewModel)
    var name by remember { mutableStateOf("") }
    var url by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(Modifier.padding(horizontal = 16.dp)) {
        OutlinedTextField(name, { name = it }, label = { Text("Provedor") })
        OutlinedTextField(url, { url = it }, label = { Text("URL") })
        OutlinedTextField(password, { password = it }, label = { Text("Senha") }, visualTransformation = PasswordVisualTransformation())
        // Kind 2 gets the provider's name, URL and password; the save button needs a non-blank
        // name and URL, while the password may be empty.
        Button(onClick = { SettingsActionHandler(viewModel, 2).invoke(ServerSetting(name, url, password)) }, enabled = name.isNotBlank() && url.isNotBlank()) {
            Text("Salvar provedor")
        }
        if (uiState.providerName.isNotEmpty()) Text("Provedor: ${uiState.providerName}", color = Color.Gray)
    }
}

/**
 * Connects or disconnects the VPN (SettingsActionHandler kind 3) with the configuration the backend
 * hands out, and shows the status the login screen shows too. The device's consent is asked for when
 * the connection waits for it.
 */
@Composable
fun VpnConnectItem(uiState: SettingsUiState, viewModel: SettingsViewModel) {
    // The controller's status is collected as Compose state, so each status change recomposes this
    // item.
    val vpn by viewModel.vpnController.status.collectAsState()
    val context = LocalContext.current
    // Keyed on Unit, so the configuration is fetched once each time the item enters composition.
    LaunchedEffect(Unit) { viewModel.fetchWireGuardConfig() }
    // Only an accepted consent retries the connection, with kind 3 and a request that carries no
    // configuration.
    val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) SettingsActionHandler(viewModel, 3).invoke(VpnRequest(null))
    }
    // Runs again on every status change; VpnService.prepare returns null when consent has already
    // been given, so the consent screen is only launched when it is still needed.
    LaunchedEffect(vpn) { if (vpn is VpnRequestNeeded) VpnService.prepare(context)?.let { consent.launch(it) } }
    // Any status not listed, such as disconnected, shows "Desconectada".
    val status = when (val current = vpn) {
        VpnConnected -> "Conectada"
        VpnConnecting -> "Conectando..."
        is VpnRequestNeeded -> "Aguardando permissão"
        is VpnError -> current.message
        else -> "Desconectada"
    }
    // Disabled while either the state or the controller reports connecting; a click sends null to
    // disconnect when connected, and otherwise a connect request, both through kind 3.
    SettingsClickableItem(ConnectionIcon, if (vpn is VpnConnected) "Desconectar VPN" else "Conectar VPN", status, enabled = !uiState.isVpnConnecting && vpn !is VpnConnecting) {
        SettingsActionHandler(viewModel, 3).invoke(if (vpn is VpnConnected) null else VpnRequest(null))
    }
}

@Composable
fun ColumnScope.AboutSection(uiState: SettingsUiState, viewModel: SettingsViewModel, onOpenWebPage: (String) -> Unit) {
    SettingsInfoItem(AboutIcon, "Aplicativo", uiState.appName)
    SettingsInfoItem(AboutIcon, "Versão", uiState.appVersion)
    SettingsInfoItem(AboutIcon, "Suporte", uiState.supportContact)
    // Each link is shown only when its URL is non-empty, and the click passes that URL to the
    // caller.
    if (uiState.termsOfUseUrl.isNotEmpty()) SettingsClickableItem(AboutIcon, "Termos de uso", null) { onOpenWebPage(uiState.termsOfUseUrl) }
    if (uiState.privacyPolicyUrl.isNotEmpty()) SettingsClickableItem(AboutIcon, "Política de privacidade", null) { onOpenWebPage(uiState.privacyPolicyUrl) }
    UpdateControls(uiState, viewModel)
}

/** The update check, and the download with its progress once a newer version is published. */
@Composable
fun UpdateControls(uiState: SettingsUiState, viewModel: SettingsViewModel) {
    val status = uiState.updateStatus
    // With no update status, only the check button is drawn, and the early return skips the rest.
    if (status == null) {
        SettingsClickableItem(AboutIcon, "Verificar atualização", null) { viewModel.checkForUpdates() }
        return
    }
    Column(Modifier.padding(16.dp)) {
        ComposableLambdas.SETTINGS_UPDATE_AVAILABLE_TEXT.invoke(currentComposer, 0)
        Text("Versão ${status.versionName.orEmpty()}", color = Color.Gray)
        if (uiState.isDownloadingUpdate) {
            // Progress is a percentage from 0 to 100 mapped to the bar's 0 to 1 range; for
            // example, 45 gives 0.45.
            LinearProgressIndicator(progress = { uiState.progress / 100f }, modifier = Modifier.fillMaxWidth())
            Text("${uiState.progress}%", color = Color.Gray)
        } else {
            Button(onClick = { viewModel.downloadAndInstallUpdate() }) { Text("Baixar e Instalar") }
        }
        // This is the same errorMessage field that AccountSection shows, so one error appears in
        // both sections.
        uiState.errorMessage?.let { Text(it, color = ErrorColor) }
    }
}
