/*
 * Builds the settings screen and the reusable pieces it is made of: expandable section cards, link
 * and switch rows, PIN and language dialogs, and a speed bar. SettingsScreen collects
 * SettingsViewModel.uiState and turns its flags into dialogs, activity launches and navigation
 * callbacks. Dialog visibility, PIN input and which section is open live in local remembered
 * state. The dialogs report back through lambdas, so the screen decides when to commit a value to
 * the view model and when to drop it. Most interactive rows use dpadFocusable to track focus and
 * draw a highlight, so they can be reached with a remote or keyboard.
 */
package app.core

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Recommend
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cbplayer.ttr.R
import com.torbevio.cbplayer.feature.settings.SettingsViewModel

/**
 * Lets the user pick blocked categories from options. The choice stays local until Salvar, and
 * only then is the final set passed to onConfirm.
 */
@Composable
fun ParentalCategoriesDialog(
    title: String,
    options: List<CategoryOption>,
    initialSelection: Set<String>,
    onConfirm: (Set<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on initialSelection, so a new incoming set replaces any unsaved edits. The same state
    // object goes to every CategoryCheckRow. onConfirm reads pending.value when Salvar is pressed.
    // Cancel and outside dismissal just call onDismiss, so the edited set is dropped.
    val pending = remember(initialSelection) { mutableStateOf(initialSelection) }
    SettingsDialog(
        title = title,
        message = null,
        content = {
            options.forEach { option ->
                CategoryCheckRow(option, pending)
            }
        },
        confirmText = "Salvar",
        confirmEnabled = true,
        onConfirm = { onConfirm(pending.value) },
        dismissText = "Cancelar",
        onDismiss = onDismiss,
        onDismissRequest = onDismiss,
    )
}

/**
 * Card with a clickable header row that shows or hides content. The caller owns isExpanded and
 * flips it in onToggleExpansion, so it can make sections exclusive.
 */
@Composable
fun ExpandableSection(
    title: String,
    icon: ImageVector,
    isExpanded: Boolean,
    onToggleExpansion: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Turns the expand arrow from 0 to 180 degrees when opening and animates back when closing,
    // instead of swapping icons.
    val rotationAngle by animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        label = "rotation",
    )

    // Holds focus for the header row only. It drives both the border and the card's background
    // alpha.
    var isFocused by remember { mutableStateOf(false) }
    // Used as the border width rather than a shadow: a 2dp outline when focused and a zero-width
    // border otherwise.
    val elevation = if (isFocused) 2.dp else 0.dp
    val borderColor = if (isFocused) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
    } else {
        Color.Transparent
    }
    // The border is drawn with the same 16dp rounded shape as the card, so the focus outline
    // follows its corners.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(elevation, borderColor, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = if (isFocused) 0.12f else 0.08f),
        ),
    ) {
        Column {
            // Only this header row is focusable and clickable. The expanded content below keeps
            // its own focus targets.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .dpadFocusable({ isFocused = it }, true, null)
                    .clickable(onClick = onToggleExpansion)
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = AccentColor)
                Spacer(Modifier.width(16.dp))
                Text(title, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp)
                Icon(
                    ExpandIcon,
                    contentDescription = null,
                    modifier = Modifier.rotate(rotationAngle),
                    tint = Color.Gray,
                )
            }
            // Content is composed only while expanded. Collapsing removes it from composition, so
            // any remember state inside it starts over on the next expand.
            if (isExpanded) {
                content()
            }
        }
    }
}

/**
 * Radio-list language picker with Cancelar and Salvar. The selection is held by the caller through
 * initialLanguage and onLanguageSelected, and Salvar calls onConfirm with no argument, so the
 * caller commits its own pending value.
 */
@Composable
fun PreferredLanguageDialog(
    title: String,
    initialLanguage: LanguageOption,
    onLanguageSelected: (LanguageOption) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(24.dp)) {
                Text(title, fontSize = 18.sp)
                Spacer(Modifier.height(16.dp))
                // Each tap calls onLanguageSelected. The caller updates the value it passes back
                // as initialLanguage, which is what moves the radio selection.
                AppLanguageChoiceRadioGroup(initialLanguage, onLanguageSelected)
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text("Cancelar") }
                    TextButton(onClick = onConfirm) { Text("Salvar") }
                }
            }
        }
    }
}

/**
 * Full-width card that runs onClick when enabled. When disabled it greys out the icon and title
 * and ignores clicks.
 */
@Composable
fun SettingsLinkCard(
    title: String,
    icon: ImageVector,
    subtitle: String? = null,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val elevation = if (isFocused) 2.dp else 0.dp
    val borderColor = if (isFocused) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
    } else {
        Color.Transparent
    }
    // Focus wins over enabled. A focused card gets 0.12 even when disabled, an enabled unfocused
    // card 0.08, and a disabled unfocused one 0.04.
    val containerAlpha = if (isFocused) {
        0.12f
    } else if (enabled) {
        0.08f
    } else {
        0.04f
    }
    // dpadFocusable is always applied, while clickable gets enabled. Focus tracking and the
    // highlight therefore do not depend on enabled, but the click does.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(elevation, borderColor, RoundedCornerShape(16.dp))
            .dpadFocusable({ isFocused = it }, true, null)
            .clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = containerAlpha)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (enabled) AccentColor else Color.Gray,
            )
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                Text(title, color = if (enabled) Color.White else Color.Gray, fontSize = 16.sp)
                // With a null subtitle the title is the only line in the column.
                if (subtitle != null) {
                    Text(subtitle, color = Color.Gray, fontSize = 12.sp)
                }
            }
        }
    }
}

/**
 * Top-level settings screen. It reacts to view-model flags, owns the local dialog and section
 * state, and lays out the backdrop, top bar and scrolling section list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onBackPressed: () -> Unit,
    onOpenWebPage: (String) -> Unit,
    onFinish: () -> Unit,
    onStart: () -> Unit,
    onLogin: () -> Unit,
    viewModel: SettingsViewModel,
) {
    // Any new uiState emission recomposes the screen, which reopens or closes the
    // view-model-driven dialogs and re-runs the keyed effects below when their keys change.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val panelImageLoader = viewModel.panelImageLoader

    // Whatever the launched activity returns goes straight to viewModel.onActivityResult. The
    // screen does not read the result itself.
    val authActivityResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result -> viewModel.onActivityResult(result) }

    // Keyed on the flag, so the launch happens when it turns true, not on every recomposition.
    // Launching again needs the flag to go false and then true again.
    LaunchedEffect(uiState.launchActivityRequested) {
        if (uiState.launchActivityRequested) {
            authActivityResultLauncher.launch(viewModel.activityIntent(context))
        }
    }

    // onLoggedOutHandled runs before onLogin, so the view model hears about the handled logout
    // before navigation leaves this screen.
    LaunchedEffect(uiState.loggedOut) {
        if (uiState.loggedOut) {
            viewModel.onLoggedOutHandled()
            onLogin()
        }
    }

    // Plain remember, not rememberSaveable: these flags and inputs are lost if the activity is
    // recreated.
    var showAudioLanguageDialog by remember { mutableStateOf(false) }
    var showSubtitleLanguageDialog by remember { mutableStateOf(false) }
    // Set from the current value each time PlayerSection opens a language dialog, so Automatic
    // only matters before the first open.
    var pendingAudioLanguage by remember { mutableStateOf(LanguageOption.Automatic) }
    var pendingSubtitleLanguage by remember { mutableStateOf(LanguageOption.Automatic) }
    var showChangePinDialog by remember { mutableStateOf(false) }
    var showDisableParentalDialog by remember { mutableStateOf(false) }
    var showVerifyPinDialog by remember { mutableStateOf(false) }
    var newPinInput by remember { mutableStateOf("") }
    var pinInput by remember { mutableStateOf("") }
    // Null means no category dialog. Otherwise it holds the key given by ParentalSection and picks
    // the lists and title below.
    var parentalCategoryType by remember { mutableStateOf<String?>(null) }
    // Holds the key of the one open section, or null when all are closed. This makes the sections
    // work as an accordion.
    var expandedSection by remember { mutableStateOf<String?>(null) }

    // isActivating is the opposite of the current mode, and onConfirm passes that same target
    // value. For example, with lite mode off the dialog says Ativar and confirms with true.
    if (uiState.showLiteModeDialog) {
        LiteModeConfirmDialog(
            isActivating = !uiState.liteModeEnabled,
            isProcessing = uiState.liteModeProcessing,
            onConfirm = { viewModel.onLiteConfirm(!uiState.liteModeEnabled) },
            onDismiss = { viewModel.onLiteDismiss() },
        )
    }

    if (parentalCategoryType != null) {
        // Copied into a local val so the three when branches and the onConfirm lambda all see one
        // value, even if the state changes before confirm.
        val categoryType = parentalCategoryType
        // Only "live", "vod" and "series" map to data. Any other key gives an empty option list,
        // an empty selection and the generic title. For example, "vod" uses vodCategories,
        // blockedVodCategories and the Filmes title.
        val categories = when (categoryType) {
            "live" -> uiState.liveCategories
            "vod" -> uiState.vodCategories
            "series" -> uiState.seriesCategories
            else -> emptyList()
        }
        val currentSelection = when (categoryType) {
            "live" -> uiState.blockedLiveCategories
            "vod" -> uiState.blockedVodCategories
            "series" -> uiState.blockedSeriesCategories
            else -> emptySet()
        }
        val title = when (categoryType) {
            "live" -> "Categorias bloqueadas (TV)"
            "vod" -> "Categorias bloqueadas (Filmes)"
            "series" -> "Categorias bloqueadas (Séries)"
            else -> "Categorias bloqueadas"
        }
        // Saving sends the key and the chosen set to the view model and clears the key, which
        // closes the dialog. Dismissing only clears the key.
        ParentalCategoriesDialog(
            title = title,
            options = categories,
            initialSelection = currentSelection,
            onConfirm = { selected ->
                viewModel.saveCategories(categoryType, selected)
                parentalCategoryType = null
            },
            onDismiss = { parentalCategoryType = null },
        )
    }

    // accountActionResult is a nullable Boolean. Only true triggers onBackPressed, while null and
    // false do nothing.
    LaunchedEffect(uiState.accountActionResult) {
        if (uiState.accountActionResult == true) {
            onBackPressed()
        }
    }
    // Same pattern as above: only true calls onBack.
    LaunchedEffect(uiState.closeRequested) {
        if (uiState.closeRequested == true) {
            onBack()
        }
    }
    // When restartRequired turns true, restartApp runs with the composition's context.
    LaunchedEffect(uiState.restartRequired) {
        if (uiState.restartRequired) {
            viewModel.restartApp(context)
        }
    }

    // Visibility and the switching flag come from the view model. Dismiss, switch and remove are
    // all passed straight through to it.
    if (uiState.showSwitchAccountDialog) {
        SwitchAccountDialog(
            accounts = uiState.accounts,
            currentAccount = uiState.currentAccount,
            isSwitching = uiState.isSwitchingAccount,
            onAlertDismiss = { viewModel.dismissSwitchAccount() },
            onAlertConfirm = { account -> viewModel.switchAccount(account) },
            onRemove = { account -> viewModel.removeAccount(account) },
        )
    }

    // Picks go to pendingAudioLanguage, and only Salvar sends it to the view model. Cancel just
    // hides the dialog and leaves the pending value, which is reseeded on the next open.
    if (showAudioLanguageDialog) {
        PreferredLanguageDialog(
            title = "Idioma padrão do áudio",
            initialLanguage = pendingAudioLanguage,
            onLanguageSelected = { pendingAudioLanguage = it },
            onConfirm = {
                viewModel.setPreferredAudioLanguage(pendingAudioLanguage)
                showAudioLanguageDialog = false
            },
            onDismiss = { showAudioLanguageDialog = false },
        )
    }
    // Same flow as the audio dialog, using the subtitle pending value and setter.
    if (showSubtitleLanguageDialog) {
        PreferredLanguageDialog(
            title = "Idioma padrão da legenda",
            initialLanguage = pendingSubtitleLanguage,
            onLanguageSelected = { pendingSubtitleLanguage = it },
            onConfirm = {
                viewModel.setPreferredSubtitleLanguage(pendingSubtitleLanguage)
                showSubtitleLanguageDialog = false
            },
            onDismiss = { showSubtitleLanguageDialog = false },
        )
    }
    // Second step of the PIN change. It is reached only after the current PIN is verified, which
    // clears newPinInput first. Confirm sends the new PIN and hides the dialog. Cancel also clears
    // the input.
    if (showChangePinDialog) {
        ChangeParentalPinDialog(
            currentPin = uiState.parentalPin,
            value = newPinInput,
            onValueChange = { newPinInput = it },
            onConfirm = {
                viewModel.changeParentalPin(newPinInput)
                showChangePinDialog = false
            },
            onDismiss = {
                showChangePinDialog = false
                newPinInput = ""
            },
        )
    }
    // VerifyPinDialog enables Confirmar only for four digits that equal parentalPin, so this
    // onConfirm disables parental control without checking again. Both exits clear pinInput.
    if (showDisableParentalDialog) {
        VerifyPinDialog(
            title = "Desativar controle parental",
            subtitle = "Digite o PIN para desativar",
            expectedPin = uiState.parentalPin,
            value = pinInput,
            onValueChange = { pinInput = it },
            onConfirm = {
                viewModel.disableParental()
                showDisableParentalDialog = false
                pinInput = ""
            },
            onDismiss = {
                showDisableParentalDialog = false
                pinInput = ""
            },
        )
    }
    // First step of the PIN change: the current PIN must match before the change dialog opens.
    if (showVerifyPinDialog) {
        VerifyPinDialog(
            title = "Alterar PIN",
            subtitle = "Digite o PIN atual para continuar",
            expectedPin = uiState.parentalPin,
            value = pinInput,
            onValueChange = { pinInput = it },
            onConfirm = {
                if (pinInput == uiState.parentalPin) {
                    // Checks the match again on the raw input. It then clears it, swaps this
                    // dialog for the change dialog and starts the new PIN empty, so the old PIN
                    // never carries over into the new-PIN field.
                    pinInput = ""
                    showVerifyPinDialog = false
                    newPinInput = ""
                    showChangePinDialog = true
                }
            },
            onDismiss = {
                showVerifyPinDialog = false
                pinInput = ""
            },
        )
    }
    // Shown and closed entirely through view-model state. The chosen value goes to confirmChoice.
    if (uiState.showChoiceDialog) {
        ChoiceDialog(
            uiState.choiceValue,
            { value -> viewModel.confirmChoice(value) },
            { viewModel.dismissChoiceDialog() },
        )
    }
    // Shown while the view model sets showInfoDialog. The extra lambdas start playlist import and
    // export from inside the dialog.
    if (uiState.showInfoDialog) {
        InfoDialog(
            uiState.infoDialogTitle,
            uiState.infoDialogMessage,
            uiState.infoDialogDetails,
            uiState.infoDialogEnabled,
            { value -> viewModel.dismissInfoDialog(value) },
            { viewModel.importPlaylist() },
            { viewModel.exportPlaylist() },
        )
    }

    // Layers in order: solid colour, then the backdrop image, then the screen content on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenBackgroundColor),
    ) {
        val backgroundUrl = uiState.backgroundUrl
        // A null or empty URL falls back to the bundled drawable. A remote backdrop gets a
        // 0.3-alpha wash of the screen colour laid over it.
        if (!backgroundUrl.isNullOrEmpty()) {
            AsyncImage(
                model = ImageRequest.Builder(context).data(uiState.backgroundUrl).build(),
                contentDescription = "Background",
                imageLoader = panelImageLoader,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(ScreenBackgroundColor.copy(alpha = 0.3f)),
            )
        } else {
            Image(
                painter = painterResource(R.drawable.bg),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        // statusBarsPadding keeps the top bar below the system status bar, while the backdrop
        // above still fills the whole screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {
            // Tracks focus on the back button only, so the arrow can turn accent-coloured when
            // focused.
            var backButtonFocused by remember { mutableStateOf(false) }
            TopAppBar(
                title = { Text(text = "Configurações") },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.dpadFocusable({ backButtonFocused = it }, true, null),
                    ) {
                        Icon(
                            BackIcon,
                            contentDescription = null,
                            tint = if (backButtonFocused) AccentColor else Color.White,
                        )
                    }
                },
                colors = settingsTopBarColors(TopBarColor),
            )

            // Padding is applied after verticalScroll, so the 16dp side margin sits inside the
            // scrolling area.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                Spacer(Modifier.height(16.dp))
                // Shown only when the view model enables it. Tapping it calls onFinish.
                if (uiState.showSportsSchedule) {
                    SettingsLinkCard(
                        title = "Agenda de esportes",
                        icon = SportsIcon,
                        enabled = true,
                        onClick = onFinish,
                    )
                    Spacer(Modifier.height(12.dp))
                }
                // With no suggestion URL the card stays visible but disabled, with a hint to set
                // it up in the panel. onOpenWebPage only ever receives a non-empty URL.
                if (uiState.showContentSuggestion) {
                    SettingsLinkCard(
                        title = "Indicação de conteúdo",
                        icon = Icons.Filled.Recommend,
                        subtitle = if (uiState.contentSuggestionUrl.isEmpty()) "Configure no painel" else null,
                        enabled = uiState.contentSuggestionUrl.isNotEmpty(),
                        onClick = { onOpenWebPage(uiState.contentSuggestionUrl) },
                    )
                    Spacer(Modifier.height(12.dp))
                }
                // Each section flips between its own key and null. Opening "conta" while
                // "catalogo" is open replaces the key, so the first one collapses. Tapping the
                // open section again closes every section.
                ExpandableSection(
                    title = "Atualizar conteúdo",
                    icon = ContentUpdateIcon,
                    isExpanded = expandedSection == "catalogo",
                    onToggleExpansion = {
                        expandedSection = if (expandedSection == "catalogo") null else "catalogo"
                    },
                ) {
                    // Receives the whole uiState, the view model and onStart, and renders only
                    // while this section is expanded.
                    ContentUpdateSection(uiState, viewModel, onStart)
                }
                Spacer(Modifier.height(12.dp))
                ExpandableSection(
                    title = "Conta",
                    icon = AccountIcon,
                    isExpanded = expandedSection == "conta",
                    onToggleExpansion = {
                        expandedSection = if (expandedSection == "conta") null else "conta"
                    },
                ) {
                    // Gets onBackPressed, so an account action inside can leave the screen
                    // directly.
                    AccountSection(uiState, viewModel, onBackPressed)
                }
                Spacer(Modifier.height(12.dp))
                ExpandableSection(
                    title = "Controle parental",
                    icon = ParentalIcon,
                    isExpanded = expandedSection == "parental",
                    onToggleExpansion = {
                        expandedSection = if (expandedSection == "parental") null else "parental"
                    },
                ) {
                    // Both PIN actions clear pinInput before opening their dialog, so digits left
                    // from an earlier attempt never show up.
                    ParentalSection(
                        uiState,
                        viewModel,
                        onDisableParental = {
                            pinInput = ""
                            showDisableParentalDialog = true
                        },
                        onChangePin = {
                            pinInput = ""
                            showVerifyPinDialog = true
                        },
                        onEditBlockedCategories = { type -> parentalCategoryType = type },
                    )
                }
                Spacer(Modifier.height(12.dp))
                ExpandableSection(
                    title = "Player",
                    icon = Icons.Filled.PlayCircle,
                    isExpanded = expandedSection == "player",
                    onToggleExpansion = {
                        expandedSection = if (expandedSection == "player") null else "player"
                    },
                ) {
                    // Each click passes the stored language, which seeds the pending value before
                    // the dialog opens. The dialog therefore starts on the saved choice.
                    PlayerSection(
                        uiState,
                        viewModel,
                        onAudioLanguageClick = { language ->
                            pendingAudioLanguage = language
                            showAudioLanguageDialog = true
                        },
                        onSubtitleLanguageClick = { language ->
                            pendingSubtitleLanguage = language
                            showSubtitleLanguageDialog = true
                        },
                    )
                }
                Spacer(Modifier.height(12.dp))
                ExpandableSection(
                    title = "Conexão",
                    icon = ConnectionIcon,
                    isExpanded = expandedSection == "conexao",
                    onToggleExpansion = {
                        expandedSection = if (expandedSection == "conexao") null else "conexao"
                    },
                ) {
                    ConnectionSection(uiState, viewModel)
                }
                Spacer(Modifier.height(12.dp))
                ExpandableSection(
                    title = "Sobre",
                    icon = AboutIcon,
                    isExpanded = expandedSection == "sobre",
                    onToggleExpansion = {
                        expandedSection = if (expandedSection == "sobre") null else "sobre"
                    },
                ) {
                    // Gets onOpenWebPage, so links in this section open through the same callback
                    // as the suggestion card.
                    AboutSection(uiState, viewModel, onOpenWebPage)
                }
                Spacer(Modifier.height(32.dp))
                // Checks only for null. An empty URL still adds the box and image slot, capped at
                // 122dp tall and 459dp wide.
                if (uiState.logoUrl != null) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        AsyncImage(
                            model = ImageRequest.Builder(context).data(uiState.logoUrl).build(),
                            contentDescription = "Logo",
                            imageLoader = panelImageLoader,
                            modifier = Modifier
                                .height(122.dp)
                                .widthIn(max = 459.dp),
                            contentScale = ContentScale.Fit,
                        )
                    }
                }
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Account picker dialog. The list, current account and switching flag come from the caller, and
 * dismiss, confirm and remove are forwarded to it.
 */
@Composable
fun SwitchAccountDialog(
    accounts: List<String>,
    currentAccount: String,
    isSwitching: Boolean,
    onAlertDismiss: () -> Unit,
    onAlertConfirm: (String) -> Unit,
    onRemove: (String) -> Unit,
) {
    // Back and outside taps are swallowed while isSwitching is true. Otherwise they dismiss through
    // onAlertDismiss.
    Dialog(
        onDismissRequest = {
            if (!isSwitching) {
                onAlertDismiss()
            }
        },
    ) {
        // isSwitching and onAlertDismiss are also passed to the rows, so any in-dialog cancel is
        // handled there and not by the outside-tap guard above.
        SwitchAccountRows(
            accounts = accounts,
            currentAccount = currentAccount,
            isSwitching = isSwitching,
            onAlertDismiss = onAlertDismiss,
            onAlertConfirm = onAlertConfirm,
            onRemove = onRemove,
        )
    }
}

/**
 * PIN entry dialog that enables Confirmar only when the input is exactly four digits and equals
 * expectedPin. The caller owns the input through value and onValueChange.
 */
@Composable
fun VerifyPinDialog(
    title: String,
    subtitle: String,
    expectedPin: String,
    value: String,
    onValueChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keep only the first four digits of the input
    val pin = value.filter { c -> c.isDigit() }.take(4)
    // The filtered pin is already shown this frame. The effect then writes the cleaned value back
    // to the caller's state. For example, "12a345" shows and stores "1234". Once the value is
    // clean, pin equals value and no effect runs.
    if (pin != value) {
        LaunchedEffect(pin) { onValueChange(pin) }
    }
    // Length and match are checked separately so PinField can report each state. Confirm needs
    // both to be true.
    val validPin = pin.length == 4
    val matchesPin = pin == expectedPin
    SettingsDialog(
        title = title,
        message = subtitle,
        content = { PinField(pin, onValueChange, validPin, matchesPin) },
        confirmText = "Confirmar",
        confirmEnabled = validPin && matchesPin,
        onConfirm = onConfirm,
        dismissText = "Cancelar",
        onDismiss = onDismiss,
        onDismissRequest = onDismiss,
    )
}

/**
 * One row per LanguageOption entry, in declaration order. Selection is not held here: it comes
 * from selected and changes only when the caller updates it after onSelect.
 */
@Composable
fun AppLanguageChoiceRadioGroup(
    selected: LanguageOption,
    onSelect: (LanguageOption) -> Unit,
) {
    Column {
        for (option in LanguageOption.entries) {
            // Both the row click and the radio button call onSelect, so tapping the label works
            // the same as tapping the button.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(option) }
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(
                    selected = selected == option,
                    onClick = { onSelect(option) },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = Color.White,
                        unselectedColor = Color.White.copy(alpha = 0.75f),
                    ),
                )
                Spacer(Modifier.width(8.dp))
                Text(option.label, color = Color.White)
            }
        }
    }
}

/**
 * Navigation-style row with a trailing chevron. The focus highlight is a translucent background
 * instead of a border.
 */
@Composable
fun SettingsClickableItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    iconTint: Color = AccentColor,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val background = if (isFocused) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
    } else {
        Color.Transparent
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .dpadFocusable({ isFocused = it }, true, null)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (enabled) iconTint else Color.Gray,
        )
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = if (enabled) Color.White else Color.Gray, fontSize = 14.sp)
            if (subtitle != null) {
                Text(subtitle, color = Color.Gray, fontSize = 12.sp)
            }
        }
        Icon(
            ChevronRightIcon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color.Gray,
        )
    }
}

/**
 * Read-only row: title on the left and value in grey on the right, with no focus or click
 * handling.
 */
@Composable
fun SettingsInfoItem(
    icon: ImageVector,
    title: String,
    value: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = AccentColor)
        Spacer(Modifier.width(16.dp))
        Text(title, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp)
        Text(value, color = Color.Gray, fontSize = 14.sp)
    }
}

/**
 * Toggle row whose checked state is held by the caller. Both the row click and the Switch report
 * the new value through onCheckedChange.
 */
@Composable
fun SettingsSwitchItem(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val background = if (isFocused) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
    } else {
        Color.Transparent
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(background)
            .dpadFocusable({ isFocused = it }, true, null)
            .clickable(enabled = enabled) { onCheckedChange(!checked) }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = AccentColor)
        Spacer(Modifier.width(16.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = Color.White, fontSize = 14.sp)
            if (subtitle != null) {
                Text(subtitle, color = Color.Gray, fontSize = 12.sp)
            }
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = AccentColor,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color.DarkGray,
            ),
        )
    }
}

/**
 * Confirmation for turning lite mode on or off. The direction is chosen by isActivating and picks
 * both the title and the body text.
 */
@Composable
fun LiteModeConfirmDialog(
    isActivating: Boolean,
    isProcessing: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val title = if (isActivating) "Ativar Modo LITE" else "Desativar Modo LITE"
    val text = if (isActivating) {
        "Ao ativar o Modo LITE:\n\n• O layout será simplificado\n• Ignorará configurações de layout do painel\n• Todo o cache será limpo\n• O aplicativo será reiniciado\n\nDeseja continuar?"
    } else {
        "Ao desativar o Modo LITE, o aplicativo voltará a usar o layout configurado no painel.\n\nDeseja continuar?"
    }
    SettingsDialog(
        title = title,
        message = text,
        content = {},
        confirmText = if (isProcessing) "Processando..." else "Confirmar",
        confirmEnabled = !isProcessing,
        onConfirm = onConfirm,
        dismissText = "Cancelar",
        onDismiss = onDismiss,
        onDismissRequest = onDismiss,
    )
}

/**
 * Shows a quality label, a streaming tier and a coloured bar for a measured speed. The value is
 * read as Mbps to match the bar scale.
 */
@Composable
fun SpeedIndicator(speed: Double) {
    // Thresholds are checked from the highest down, so the first match wins. For example, 40.0 is
    // Boa, 15.0 is Regular and 14.9 is Lenta.
    val (qualityText, qualityColor) = when {
        speed >= 75.0 -> "Excelente" to SuccessColor
        speed >= 30.0 -> "Boa" to Color(0xFF84CC16)
        speed >= 15.0 -> "Regular" to Color(0xFFEAB308)
        else -> "Lenta" to ErrorColor
    }

    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = "Qualidade: $qualityText",
                color = qualityColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
            // Uses the same cut-offs as the quality label. For example, 40.0 shows HD Streaming.
            val streamingText = when {
                speed >= 75.0 -> "4K Streaming ✓"
                speed >= 30.0 -> "HD Streaming ✓"
                speed >= 15.0 -> "SD Streaming ✓"
                else -> "Streaming limitado"
            }
            Text(text = streamingText, color = Color.Gray, fontSize = 12.sp)
        }
        Spacer(Modifier.height(8.dp))
        // Grey track with a gradient fill whose width is speed/150 clamped to 0..1. For example,
        // 40 fills about 27 percent, and 200 or more fills the whole bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color.White.copy(alpha = 0.1f)),
        ) {
            // Bar is full at 150 Mbps
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth((speed.toFloat() / 150f).coerceIn(0f, 1f))
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        Brush.horizontalGradient(listOf(qualityColor, qualityColor.copy(alpha = 0.7f))),
                    ),
            )
        }
    }
}

/**
 * Entry of the new PIN. Salvar is enabled as soon as the input holds four digits.
 */
@Composable
fun ChangeParentalPinDialog(
    currentPin: String,
    value: String,
    onValueChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keep only the first four digits of the input
    val pin = value.filter { c -> c.isDigit() }.take(4)
    // The same digit filter and write-back as VerifyPinDialog. For example, "98x76" shows and
    // stores "9876".
    if (pin != value) {
        LaunchedEffect(pin) { onValueChange(pin) }
    }
    // There is no expected value to match here, so four digits are enough to enable Salvar.
    val validPin = pin.length == 4
    SettingsDialog(
        title = "Alterar PIN",
        message = null,
        content = { PinField(pin, onValueChange, validPin) },
        confirmText = "Salvar",
        confirmEnabled = validPin,
        onConfirm = onConfirm,
        dismissText = "Cancelar",
        onDismiss = onDismiss,
        onDismissRequest = onDismiss,
    )
}
