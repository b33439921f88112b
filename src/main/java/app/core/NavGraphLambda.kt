/*
 * Renders one of nine navigation destinations, chosen by `index`, and routes every navigation
 * callback through the shared `navController`. Each branch casts the composer and the changed
 * flags, then brackets its work with a trace start and end when tracing is active. In between it
 * fetches view models from the current ViewModelStoreOwner, collects their flows as Compose state
 * and launches keyed effects. It then passes navigation lambdas built from `navController` into
 * one screen composable. Only branches 2, 5 and 7 read the back stack entry, and every start of a
 * replaceable group must meet its end in reverse order.
 */
package app.core

import androidx.compose.runtime.Composer
import app.core.LaunchedEffects as EffectsKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

import com.torbevio.cbplayer.feature.login.LoginViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import com.torbevio.cbplayer.feature.splash.SplashScreens

import java.net.URLDecoder
import kotlin.jvm.internal.Lambda

/**
 * A four-argument function object whose behaviour is fixed by the two constructor values.
 * `navController` is handed to every navigation lambda, callback, handler and effect that a branch
 * builds. `index` picks the branch, and any value outside 0 to 7 falls to the last branch, which
 * shows the start screen.
 */
class NavGraphLambda(
    val navController: AppNavController,
    val index: kotlin.Int
) : Lambda<Any?>(4), kotlin.jvm.functions.Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * No branch reads `scope`. `entryArg` is cast to BackStackEntry only where route arguments are
     * needed. `composerArg` and `changedArg` must be a Composer and a Number, or the casts throw
     * ClassCastException. Every branch returns Unit.
     */
    override fun invoke(scope: Any?, entryArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        return when (index) {
            // Branch 0 hosts the live player. When the view model's showPlayer flow is true, it
            // builds a full-size box holding the player and an optional OSD overlay. Otherwise it
            // shows the player screen with no view model.
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(-1520776725, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:1020)")
                }
                // The group wraps a view model lookup. It throws IllegalStateException when no
                // owner is provided, and it takes creation extras from the owner only if the owner
                // is a DefaultExtrasOwner, falling back to EmptyExtras otherwise.
                composer.startReplaceableGroup(1890788296)
                val current = ViewModelOwnerLocal.current(composer)
                if (current == null) {
                    throw java.lang.IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                }
                val viewModelFactory = ViewModelFactories.create(current, composer)
                composer.startReplaceableGroup(1729797275)
                val extras = if (current is DefaultExtrasOwner) {
                    current.defaultViewModelCreationExtras
                } else {
                    EmptyExtras.INSTANCE
                }
                val viewModel = ViewModels.get(LivePlayerViewModel::class.java, current, viewModelFactory, extras, composer) as LivePlayerViewModel
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                // This is a second lookup against the same owner, this time for the OSD view
                // model, in its own balanced pair of groups.
                composer.startReplaceableGroup(1890788296)
                val current2 = ViewModelOwnerLocal.current(composer)
                if (current2 == null) {
                    throw java.lang.IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                }
                val viewModelFactory2 = ViewModelFactories.create(current2, composer)
                composer.startReplaceableGroup(1729797275)
                val extras2 = if (current2 is DefaultExtrasOwner) {
                    current2.defaultViewModelCreationExtras
                } else {
                    EmptyExtras.INSTANCE
                }
                val viewModel2 = ViewModels.get(OsdViewModel::class.java, current2, viewModelFactory2, extras2, composer) as OsdViewModel
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                // The collected state decides which layout below is used, and its value is cast to
                // Boolean when read.
                val state = TimeUtils.collectAsState(viewModel.showPlayer(), composer)
                composer.startReplaceableGroup(-321571792)
                // rememberedValue returns Composer.Empty only on first composition, so the flag is
                // created once as false and the same MutableState is reused on every
                // recomposition. That keeps the OSD open or closed state across redraws.
                var remembered = composer.rememberedValue()
                if (remembered == Composer.Empty) {
                    remembered = mutableStateOf(false)
                    composer.updateRememberedValue(remembered)
                }
                val wasOsdOpenState = remembered as MutableState<Boolean>
                composer.endReplaceableGroup()
                // The UI state is read only when the overlay is open, to get the current channel.
                val playerState = TimeUtils.collectAsState(viewModel.uiState, composer)

                // The true path builds a layout node by hand, and the false path just calls the
                // screen. Each path opens its own group key, so switching between them replaces
                // that part of the tree.
                if ((state.value as Boolean)) {
                    composer.startReplaceableGroup(-1378561744)
                    // Full-size box node hosting the player and, when open, the OSD overlay
                    val modifier = Modifier.fillMaxSize()
                    composer.startReplaceableGroup(733328855)
                    val maybeCachedBoxMeasurePolicy = BoxPolicies.rememberMeasurePolicy(Alignments.boxDefault, false, composer, 0)
                    composer.startReplaceableGroup(-1323940314)
                    // The composite key hash and the current composition local map are captured
                    // before the node starts, so they describe this node's position and locals.
                    val compoundKeyHash = ComposeHelpers.getCurrentCompositeKeyHash(composer, 0)
                    val localMap = composer.currentCompositionLocalMap
                    val factory = UiNodeCompanion.nodeFactory
                    val materializer = Materializers.materializerOf(modifier)
                    // When the composer has no applier, invalidApplier is called before any node
                    // is created.
                    if (composer.applier == null) {
                        ComposeHelpers.invalidApplier()
                    }
                    composer.startReusableNode()
                    // On first insertion a new node is made from the factory. On later
                    // compositions the existing node is reused in place.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val nodeComposer = composer
                    // The Updater writes the measure policy and the composition locals onto the
                    // node that was just created or reused.
                    Updater<Any>(nodeComposer).set(maybeCachedBoxMeasurePolicy, UiNodeCompanion.setMeasurePolicy)
                    Updater<Any>(nodeComposer).set(localMap, UiNodeCompanion.setLocalMap)
                    val setKeyHash = UiNodeCompanion.setKeyHash
                    // The key hash is written only when inserting or when the remembered value
                    // differs, which skips a redundant set on stable recompositions.
                    if (nodeComposer.inserting || nodeComposer.rememberedValue() != compoundKeyHash) {
                        ComposeHelpers.applyKeyHash(compoundKeyHash, nodeComposer, compoundKeyHash, setKeyHash)
                    }
                    // The modifier materializer runs against the node before the children are
                    // emitted.
                    ComposeHelpers.invokeMaterializer(0, materializer, SkippableUpdater<Any>(composer), composer, 2058660585)
                    // This snapshot of the flag is what the player content receives as its open
                    // state during this composition.
                    val wasOsdOpen = wasOsdOpenState.value
                    val backAction = PlayerNavAction(viewModel, navController, 0)
                    composer.startReplaceableGroup(-514801640)
                    var remembered2 = composer.rememberedValue()
                    if (remembered2 == Composer.Empty) {
                        // The callback is remembered once, so the player gets the same instance on
                        // every recomposition. It holds `wasOsdOpenState`, so calling it can
                        // change the flag read below.
                        remembered2 = StateFlagAction(1, wasOsdOpenState)
                        composer.updateRememberedValue(remembered2)
                    }
                    val osdToggle = remembered2 as Callback
                    composer.endReplaceableGroup()

                    val liveArgs = NavLambda(navController, 18)
                    // The player gets the back action, the OSD callback, a navigation lambda, the
                    // view model and the open flag. The trailing integers are the changed and
                    // default masks that are passed on.
                    LivePlayerScreens.content(backAction, osdToggle, liveArgs, viewModel, wasOsdOpen, null, null, null, composer, (LivePlayerViewModel.STABILITY shl 9) or 0x30, 224)
                    composer.startReplaceableGroup(-514782956)
                    // The overlay appears only while the flag is true and the UI state has a
                    // non-null current channel. If either test fails, nothing is drawn above the
                    // player.
                    if (wasOsdOpenState.value) {
                        val channel = (playerState.value as LivePlayerUiState).currentChannel
                        if (channel != null) {
                            composer.startReplaceableGroup(250466479)
                            var remembered3 = composer.rememberedValue()
                            if (remembered3 == Composer.Empty) {
                                // A separate remembered callback over the same flag is handed to
                                // the overlay as its close action, and it is also stable across
                                // recompositions.
                                remembered3 = StateFlagAction(2, wasOsdOpenState)
                                composer.updateRememberedValue(remembered3)
                            }
                            val closeOsd = remembered3 as Callback
                            composer.endReplaceableGroup()
                            OsdOverlay.content(channel, closeOsd, viewModel, viewModel2, composer, (LivePlayerViewModel.STABILITY shl 6) or 0x30 or (OsdViewModel.STABILITY shl 9))
                        }
                    }
                    // These ends unwind the groups opened for the box in reverse order, with
                    // endNode closing the node between them. Adding, removing or reordering any
                    // start or end unbalances the composer's group stack.
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                } else {
                    // With the player hidden, the screen gets navigation lambdas, a shared
                    // fallback action and a NavCallback instead of a view model, and its open flag
                    // is fixed at false.
                    composer.startReplaceableGroup(-1376732465)

                    val playerArgs = NavLambda(navController, 19)

                    LivePlayerScreens.content(playerArgs, SharedLambda.fallbackAction, NavLambda(navController, 20), null, false, NavCallback(navController, 0), null, null, composer, 27696, 192)
                    composer.endReplaceableGroup()
                }
                // The end trace is emitted under the same check as the start, so a trace section
                // is only closed if one was opened.
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 1 shows the splash screen and gives it a single navigation lambda.
            1 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(172685082, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:273)")
                }
                SplashScreens.splash(
                    NavLambda(navController, 0),
                    composer,
                    0
                )
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 2 opens the OSD overlay for a channel described entirely by route arguments,
            // fetching both view models from the current owner.
            2 -> {
                val entry = entryArg as BackStackEntry
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(-1928800340, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:1100)")
                }
                // When the entry has no arguments bundle, streamId falls back to 0.
                val streamId = entry.arguments()?.getInt("streamId") ?: 0
                // The string arguments are URL-decoded as UTF-8, and a missing argument is
                // replaced before decoding. For example, "News+24%2F7" decodes to "News 24/7",
                // because URLDecoder turns '+' into a space.
                val directSource = URLDecoder.decode(entry.arguments()?.getString("directSource") ?: "", "UTF-8")
                val channelName = URLDecoder.decode(entry.arguments()?.getString("channelName") ?: "", "UTF-8")
                val categoryId = URLDecoder.decode(entry.arguments()?.getString("categoryId") ?: "", "UTF-8")
                // "NONE" marks a missing direct source
                val cached = if (directSource.isEmpty() || directSource == "NONE") {
                    null
                } else {
                    directSource
                }
                // The channel has only its id, name, category and optional direct source filled
                // in, and every other field is null or 0.
                val channel = LiveChannel(streamId, channelName, null, categoryId, null, 0, null, 0, 0, null, cached, null)
                composer.startReplaceableGroup(1890788296)
                val current = ViewModelOwnerLocal.current(composer)
                if (current == null) {
                    throw java.lang.IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                }
                val viewModelFactory = ViewModelFactories.create(current, composer)
                composer.startReplaceableGroup(1729797275)
                val extras = if (current is DefaultExtrasOwner) {
                    current.defaultViewModelCreationExtras
                } else {
                    EmptyExtras.INSTANCE
                }
                val viewModel = ViewModels.get(LivePlayerViewModel::class.java, current, viewModelFactory, extras, composer) as LivePlayerViewModel
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(1890788296)
                val current2 = ViewModelOwnerLocal.current(composer)
                if (current2 == null) {
                    throw java.lang.IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                }
                val viewModelFactory2 = ViewModelFactories.create(current2, composer)
                composer.startReplaceableGroup(1729797275)
                val extras2 = if (current2 is DefaultExtrasOwner) {
                    current2.defaultViewModelCreationExtras
                } else {
                    EmptyExtras.INSTANCE
                }
                val viewModel2 = ViewModels.get(OsdViewModel::class.java, current2, viewModelFactory2, extras2, composer) as OsdViewModel
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()

                // Because the effect is keyed on Unit, it starts once when this destination enters
                // composition and is not restarted by recomposition. It is cancelled when the
                // destination leaves.
                EffectsKt.LaunchedEffect(Unit, StartPlaybackEffect(viewModel, channel, null, 0), composer, 70)
                val backAction = PlayerNavAction(viewModel, navController, 1)
                // The overlay's close callback is the player navigation action built just above,
                // not a flag toggle as in branch 0.
                OsdOverlay.content(channel, backAction, viewModel, viewModel2, composer, (OsdViewModel.STABILITY shl 9) or (LivePlayerViewModel.STABILITY shl 6))
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 3 shows settings. It watches two Boolean flows and navigates through effects
            // whenever either one changes.
            3 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(1958143341, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:1148)")
                }
                composer.startReplaceableGroup(1890788296)
                val current = ViewModelOwnerLocal.current(composer)
                if (current == null) {
                    throw java.lang.IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                }
                val viewModelFactory = ViewModelFactories.create(current, composer)
                composer.startReplaceableGroup(1729797275)
                val extras2 = if (current is DefaultExtrasOwner) {
                    current.defaultViewModelCreationExtras
                } else {
                    EmptyExtras.INSTANCE
                }
                val viewModel = ViewModels.get(SettingsViewModel::class.java, current, viewModelFactory, extras2, composer) as SettingsViewModel
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                // Both collected states are passed to the effects below as State objects, so each
                // effect can read the latest value and not just its key.
                val pinEnabled = TimeUtils.collectAsState(viewModel.settings().enabled, composer)

                val securityBlocked = TimeUtils.collectAsState(viewModel.securityBlocked, composer)
                // Each effect is keyed on the current Boolean. A change in value cancels the
                // running coroutine and starts a new one, and an unchanged value leaves the effect
                // running.
                EffectsKt.LaunchedEffect(pinEnabled.value as Boolean, NavigateOnChangeEffect(navController, pinEnabled, null, 0), composer, 64)

                EffectsKt.LaunchedEffect(securityBlocked.value as Boolean, NavigateOnChangeEffect(navController, securityBlocked, null, 1), composer, 64)

                // The settings screen receives six navigation callbacks built from
                // `navController`, along with the view model.
                SettingsScreens.content(
                    NavLambda(navController, 25),
                    NavCallback(navController, 1),
                    NavListener(
                        navController,
                        2
                    ),
                    NavLambda(navController, 26),
                    NavLambda(navController, 27),
                    NavLambda(navController, 28),
                    viewModel,
                    composer,
                    2097152
                )
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 4 shows the menu screen with three navigation callbacks.
            4 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(1142096111, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:1342)")
                }
                MenuScreens.content(
                    NavLambda(navController, 29),
                    NavCallback(navController, 2),
                    NavHandler(
                        navController,
                        0
                    ),
                    null,
                    composer,
                    0
                )
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 5 shows a web page whose title and url come URL-decoded from the route. A
            // missing argument is replaced before decoding.
            5 -> {
                val entry = entryArg as BackStackEntry
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(734072496, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:1362)")
                }
                val title = URLDecoder.decode(entry.arguments()?.getString("title") ?: "", "UTF-8")
                val url = URLDecoder.decode(entry.arguments()?.getString("url") ?: "", "UTF-8")
                WebPageScreens.content(
                    title,
                    url,
                    NavHandler(
                        navController,
                        1
                    ),
                    composer,
                    0
                )
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 6 shows the entry options screen and gives it four navigation lambdas.
            6 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(-1384412911, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:284)")
                }
                SplashScreens.entryOptions(
                    NavLambda(
                        navController,
                        21
                    ),
                    NavLambda(navController, 22),
                    NavLambda(navController, 23),
                    NavLambda(
                        navController,
                        24
                    ),
                    null,
                    null,
                    null,
                    composer,
                    0,
                    0x70
                )
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            // Branch 7 shows login. It feeds the login state into the screen and navigates through
            // effects keyed on the security flag and on the login status.
            7 -> {
                val entry = entryArg as BackStackEntry
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(-1792436526, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:309)")
                }
                composer.startReplaceableGroup(1890788296)
                val current = ViewModelOwnerLocal.current(composer)
                if (current == null) {
                    throw java.lang.IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".toString())
                }
                val viewModelFactory = ViewModelFactories.create(current, composer)
                composer.startReplaceableGroup(1729797275)
                val extras2 = if (current is DefaultExtrasOwner) {
                    current.defaultViewModelCreationExtras
                } else {
                    EmptyExtras.INSTANCE
                }
                val viewModel = ViewModels.get(LoginViewModel::class.java, current, viewModelFactory, extras2, composer) as LoginViewModel
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                val state = TimeUtils.collectAsState(viewModel.loginState(), composer)
                // The newAccount argument is parsed with toBoolean, so only "true", in any letter
                // case, gives true. "yes", "1" or a missing argument give false.
                val isNewAccount = entry.arguments()?.getString("newAccount")?.toBoolean() ?: false
                val securityBlocked = TimeUtils.collectAsState(viewModel.settings().enabled, composer)

                // The effect is keyed on isNewAccount, so it runs on entry and again only if that
                // value changes.
                EffectsKt.LaunchedEffect(isNewAccount, NewAccountEffect(isNewAccount, viewModel, null), composer, 64)

                EffectsKt.LaunchedEffect(securityBlocked.value as Boolean, NavigateOnChangeEffect(navController, securityBlocked, null, 2), composer, 64)
                // Screen events are forwarded by a function reference to the view model's onEvent,
                // so the screen never holds the view model directly.
                LoginScreens.content(
                    state.value as LoginUiState,
                    LoginEventReference(
                        1,
                        viewModel,
                        LoginViewModel::class.java,
                        "onEvent",
                        "onEvent(Lcom/torbevio/cbplayer/feature/login/LoginEvent;)V",
                        0,
                        0
                    ),
                    null,
                    null,
                    composer,
                    8
                )
                // The effect is keyed on the login status. Each new status cancels the previous
                // run and starts a fresh one that reads the current state.
                EffectsKt.LaunchedEffect((state.value as LoginUiState).status, NavigateOnChangeEffect(navController, state, null, 3), composer, 64)
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
            else -> {
                // Every index not matched above, whether negative or greater than 7, lands here
                // and shows the start screen with two navigation handlers.
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventStart(2094507155, changed, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:354)")
                }
                StartScreens.content(
                    NavHandler(
                        navController,
                        2
                    ),
                    NavHandler(navController, 3),
                    null,
                    null,
                    null,
                    composer,
                    0
                )
                if (androidx.compose.runtime.isTraceInProgress()) {
                    androidx.compose.runtime.traceEventEnd()
                }
                Unit
            }
        }
    }
}
