/*
 * Bundles thirty fixed two-argument functions into one Lambda class, one public static instance
 * per function, and invoke switches on the instance's caseIndex to run the matching body. Cases 0
 * to 20 are composable content blocks: they take a Composer and an int flag word, draw a text
 * field or an icon label (or nothing), and return UnitValue.INSTANCE. Cases 21 to 24 apply a value
 * to a ComposeUiNode receiver. Cases 25 to 27 fold coroutine-context elements, case 28 builds a
 * string key from a PlayerState, and the default branch applies an IntFunction. Instances hold no
 * state besides caseIndex, so each one can be reused on every call.
 */
package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode;
import androidx.compose.ui.node.DelegatingNode;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.NodeChain;
import androidx.compose.ui.node.PointerInputModifierNode;
import androidx.compose.ui.unit.LayoutDirection;

import java.util.function.IntFunction;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Two-argument lambdas sharing one class; caseIndex picks the body that runs.
public final class ComposableLambdas extends Lambda implements Function2 {
    /**
     * Every constant passes arity 2 to Lambda and a distinct caseIndex from 0 to 29, so each
     * constant reaches exactly one switch branch in invoke.
     */
    public static final ComposableLambdas SERIES_SEARCH_EXAMPLE = new ComposableLambdas(2, 0);
    public static final ComposableLambdas SERIES_SEARCH_ICON = new ComposableLambdas(2, 1);
    public static final ComposableLambdas SERIES_BACK_ICON = new ComposableLambdas(2, 2);
    public static final ComposableLambdas SERIES_CONTINUE_WATCHING_ICON = new ComposableLambdas(2, 3);
    public static final ComposableLambdas SERIES_FAVORITES_ICON = new ComposableLambdas(2, 4);
    public static final ComposableLambdas SERIES_SEARCH_PLACEHOLDER = new ComposableLambdas(2, 5);
    public static final ComposableLambdas SETTINGS_UPDATE_AVAILABLE_TEXT = new ComposableLambdas(2, 6);
    public static final ComposableLambdas SETTINGS_TITLE = new ComposableLambdas(2, 7);
    public static final ComposableLambdas SETTINGS_BACK_ICON = new ComposableLambdas(2, 8);
    public static final ComposableLambdas SETTINGS_NEW_PIN_LABEL = new ComposableLambdas(2, 9);
    public static final ComposableLambdas SETTINGS_PIN_LABEL = new ComposableLambdas(2, 10);
    public static final ComposableLambdas SETTINGS_EMPTY_CONTENT = new ComposableLambdas(2, 11);
    public static final ComposableLambdas SKELETON_BACK_ICON = new ComposableLambdas(2, 12);
    public static final ComposableLambdas SPORTS_BACK_ICON = new ComposableLambdas(2, 13);
    public static final ComposableLambdas SUBCOMPOSE_EMPTY_CONTENT = new ComposableLambdas(2, 14);
    public static final ComposableLambdas UNI_LAYOUT_EMPTY_CONTENT = new ComposableLambdas(2, 15);
    public static final ComposableLambdas UNI_LAYOUT_EMPTY_CONTENT_2 = new ComposableLambdas(2, 16);
    public static final ComposableLambdas UPDATE_TITLE = new ComposableLambdas(2, 17);
    public static final ComposableLambdas UPDATE_BACK_ICON = new ComposableLambdas(2, 18);
    public static final ComposableLambdas WEB_VIEW_BACK_ICON = new ComposableLambdas(2, 19);
    public static final ComposableLambdas WEB_VIEW_RELOAD_ICON = new ComposableLambdas(2, 20);
    public static final ComposableLambdas SET_COMPOSITE_KEY_HASH = new ComposableLambdas(2, 21);
    public static final ComposableLambdas SET_MODIFIER = new ComposableLambdas(2, 22);
    public static final ComposableLambdas SET_MEASURE_POLICY = new ComposableLambdas(2, 23);
    public static final ComposableLambdas SET_COMPOSITION_LOCAL_MAP = new ComposableLambdas(2, 24);
    public static final ComposableLambdas CONTEXT_PLUS_ELEMENT = new ComposableLambdas(2, 25);
    public static final ComposableLambdas CONTEXT_PLUS = new ComposableLambdas(2, 26);
    public static final ComposableLambdas KEEP_FLAG = new ComposableLambdas(2, 27);
    public static final ComposableLambdas PLAYER_STATE_KEY = new ComposableLambdas(2, 28);
    /**
     * Index 29 has no case of its own, so this instance runs the default branch: it applies the
     * IntFunction in the first argument to the int in the second.
     */
    public static final ComposableLambdas value = new ComposableLambdas(2, 29);
    /**
     * Read only by invoke's switch. Any value outside 0 to 28, including 29 and any value from a
     * direct constructor call, falls through to the default branch, which expects an IntFunction
     * and a Number.
     */
    public final int caseIndex;

    /**
     * arity goes to Lambda and is independent of caseIndex. Every shared instance passes 2, which
     * matches invoke's two parameters.
     */
    public ComposableLambdas(int arity, int caseIndex) {
        super(arity);
        this.caseIndex = caseIndex;
    }

    /**
     * Both arguments are untyped Objects and each case casts them to the types it needs, so a
     * mismatched argument throws ClassCastException. A null where a Number or Boolean is unboxed
     * throws NullPointerException. Every case returns UnitValue.INSTANCE except 25 to 28 and the
     * default, which return a computed value.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 0:
                // The receiver is the active Composer and obj2 carries the int flag word the
                // caller hands to composable content.
                Composer $this$SimpleLabeledField = (Composer) obj;
                int it = ((Number) obj2).intValue();
                // The body is skipped only when the flag bits masked with 11 equal 2 and the
                // composer also reports it may skip. If either test fails, the content is emitted
                // again.
                if ((it & 11) != 2 || !$this$SimpleLabeledField.getSkipping()) {
                    // Tracing is opt-in: the start and end events fire only while a trace is
                    // running, and the string is just a label attached to the event.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1820244448, it, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-10.<anonymous> (SeriesScreen.kt:995)");
                    }
                    // Draws the example text at half the content color's alpha. The trailing
                    // integers are flag and default masks passed through unchanged to
                    // LabeledTextField.render.
                    LabeledTextField.render("Ex: Breaking Bad, Game of Thrones, etc.", null, ColorPalette.withAlpha(ColorPalette.contentColor, 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $this$SimpleLabeledField, 390, 0, 131066);
                    // Checked again rather than cached, so an end event is emitted only while
                    // tracing is still active.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Used instead of drawing so the composer moves past this group and keeps its
                    // earlier output. Omitting it would leave the composer's group position out of
                    // step.
                    $this$SimpleLabeledField.skipToGroupEnd();
                }
                // Composable cases have no result, so they all return the shared unit instance.
                return UnitValue.INSTANCE;
            case 1:
                Composer $this$IconLabel = (Composer) obj;
                int it2 = ((Number) obj2).intValue();
                if ((it2 & 11) != 2 || !$this$IconLabel.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(870718975, it2, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-11.<anonymous> (SeriesScreen.kt:1001)");
                    }
                    // Same skip and trace pattern as case 0. Draws a search icon labelled "Buscar"
                    // at 0.7 alpha, which is lighter than the full content color used by the other
                    // icon cases.
                    IconLabel.render(MaterialIcons.searchIcon(), "Buscar", null, ColorPalette.withAlpha(ColorPalette.contentColor, 0.7f), $this$IconLabel, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 2:
                // Cases 2, 8, 12, 13, 18 and 19 have identical bodies: a back arrow labelled
                // "Voltar" in the full content color. Only their trace key and label differ.
                Composer $this$IconLabel2 = (Composer) obj;
                int it3 = ((Number) obj2).intValue();
                if ((it3 & 11) != 2 || !$this$IconLabel2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(66287928, it3, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-3.<anonymous> (SeriesScreen.kt:413)");
                    }
                    IconLabel.render(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.contentColor, $this$IconLabel2, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel2.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 3:
                Composer $this$IconLabel3 = (Composer) obj;
                int it4 = ((Number) obj2).intValue();
                if ((it4 & 11) != 2 || !$this$IconLabel3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-796814828, it4, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-4.<anonymous> (SeriesScreen.kt:472)");
                    }
                    // Icon comes from Coroutines.continueWatchingIcon(), drawn in the full content
                    // color with the same flag values as the other icon cases.
                    IconLabel.render(Coroutines.continueWatchingIcon(), "Continuar assistindo", null, ColorPalette.contentColor, $this$IconLabel3, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel3.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 4:
                Composer $this$IconLabel4 = (Composer) obj;
                int it5 = ((Number) obj2).intValue();
                if ((it5 & 11) != 2 || !$this$IconLabel4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(447950653, it5, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-5.<anonymous> (SeriesScreen.kt:492)");
                    }
                    // Favorites icon, taken from ViewModelScopes, in the full content color.
                    IconLabel.render(ViewModelScopes.favoritesIcon(), "Favoritos", null, ColorPalette.contentColor, $this$IconLabel4, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel4.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 5:
                Composer $this$LabeledTextField = (Composer) obj;
                int it6 = ((Number) obj2).intValue();
                if ((it6 & 11) != 2 || !$this$LabeledTextField.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-216240575, it6, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-9.<anonymous> (SeriesScreen.kt:989)");
                    }
                    // Differs from case 0 in text and alpha: 0.7 here, 0.5 there. The flag values
                    // are the same.
                    LabeledTextField.render("Digite o nome da série...", null, ColorPalette.withAlpha(ColorPalette.contentColor, 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $this$LabeledTextField, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$LabeledTextField.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 6:
                Composer $this$Column = (Composer) obj;
                int it7 = ((Number) obj2).intValue();
                if ((it7 & 11) != 2 || !$this$Column.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1510212511, it7, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$SettingsScreenKt.lambda-2.<anonymous> (SettingsScreen.kt:116)");
                    }
                    // Cases 6, 9 and 10 pass 0L where cases 0 and 5 pass a palette color, and they
                    // also pass 6 instead of 390 as the first flag value and 131070 instead of
                    // 131066 as the last.
                    LabeledTextField.render("Atualização disponível", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $this$Column, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$Column.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 7:
                Composer $this$TopAppBar = (Composer) obj;
                int it8 = ((Number) obj2).intValue();
                if ((it8 & 11) != 2 || !$this$TopAppBar.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-58685878, it8, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$SettingsScreenKt.lambda-3.<anonymous> (SettingsScreen.kt:412)");
                    }
                    // Cases 7 and 17 add TextStyles.title as the style argument, and their flag
                    // values (196998 and 131034) differ from those of the plain text cases.
                    LabeledTextField.render("Configurações", null, ColorPalette.contentColor, 0L, TextStyles.title, 0L, null, 0L, 0, false, 0, 0, null, null, $this$TopAppBar, 196998, 0, 131034);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$TopAppBar.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 8:
                Composer $this$IconLabel5 = (Composer) obj;
                int it9 = ((Number) obj2).intValue();
                if ((it9 & 11) != 2 || !$this$IconLabel5.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1740445429, it9, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$SettingsScreenKt.lambda-4.<anonymous> (SettingsScreen.kt:431)");
                    }
                    IconLabel.render(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.contentColor, $this$IconLabel5, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel5.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 9:
                Composer $this$LabeledTextField2 = (Composer) obj;
                int it10 = ((Number) obj2).intValue();
                if ((it10 & 11) != 2 || !$this$LabeledTextField2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1208786233, it10, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$SettingsScreenKt.lambda-7.<anonymous> (SettingsScreen.kt:1269)");
                    }
                    // Label for a four-digit PIN field. Case 10 draws the same label without
                    // "Novo".
                    LabeledTextField.render("Novo PIN (4 dígitos)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $this$LabeledTextField2, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$LabeledTextField2.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 10:
                Composer $this$LabeledTextField3 = (Composer) obj;
                int it11 = ((Number) obj2).intValue();
                if ((it11 & 11) != 2 || !$this$LabeledTextField3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(206579949, it11, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$SettingsScreenKt.lambda-8.<anonymous> (SettingsScreen.kt:1329)");
                    }
                    LabeledTextField.render("PIN (4 dígitos)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, $this$LabeledTextField3, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$LabeledTextField3.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 11:
                Composer $this$IconLabel6 = (Composer) obj;
                int it12 = ((Number) obj2).intValue();
                // Cases 11, 14, 15 and 16 emit nothing: when not skipped, they only open and close
                // the trace event, which still gives the caller a valid, empty content block.
                if ((it12 & 11) != 2 || !$this$IconLabel6.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(725126623, it12, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$SettingsScreenKt.lambda-9.<anonymous> (SettingsScreen.kt:1778)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel6.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 12:
                Composer $this$TopAppBar2 = (Composer) obj;
                int it13 = ((Number) obj2).intValue();
                if ((it13 & 11) != 2 || !$this$TopAppBar2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(706884234, it13, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$SkeletonLoadingScreenKt.lambda-1.<anonymous> (SkeletonLoadingScreen.kt:96)");
                    }
                    IconLabel.render(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.contentColor, $this$TopAppBar2, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$TopAppBar2.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 13:
                Composer $this$TopAppBar3 = (Composer) obj;
                int it14 = ((Number) obj2).intValue();
                if ((it14 & 11) != 2 || !$this$TopAppBar3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1427170027, it14, -1, "com.torbevio.cbplayer.feature.sports.ComposableSingletons$SportsScreenKt.lambda-1.<anonymous> (SportsScreen.kt:189)");
                    }
                    IconLabel.render(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.contentColor, $this$TopAppBar3, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$TopAppBar3.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 14:
                Composer composer = (Composer) obj;
                int i = ((Number) obj2).intValue();
                if ((i & 11) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1741544742, i, -1, "androidx.compose.ui.layout.ComposableSingletons$SubcomposeLayoutKt.lambda-1.<anonymous> (SubcomposeLayout.kt:457)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 15:
                Composer composer2 = (Composer) obj;
                int i2 = ((Number) obj2).intValue();
                if ((i2 & 11) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-970532284, i2, -1, "com.torbevio.cbplayer.feature.dashboard.ComposableSingletons$UniLayoutKt.lambda-1.<anonymous> (UniLayout.kt:513)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 16:
                Composer composer3 = (Composer) obj;
                int i3 = ((Number) obj2).intValue();
                if ((i3 & 11) != 2 || !composer3.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1903801371, i3, -1, "com.torbevio.cbplayer.feature.dashboard.ComposableSingletons$UniLayoutKt.lambda-2.<anonymous> (UniLayout.kt:533)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 17:
                Composer $this$Column2 = (Composer) obj;
                int it15 = ((Number) obj2).intValue();
                if ((it15 & 11) != 2 || !$this$Column2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1296094243, it15, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$UpdateScreenKt.lambda-1.<anonymous> (UpdateScreen.kt:102)");
                    }
                    LabeledTextField.render("Atualização Disponível", null, ColorPalette.contentColor, 0L, TextStyles.title, 0L, null, 0L, 0, false, 0, 0, null, null, $this$Column2, 196998, 0, 131034);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$Column2.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 18:
                Composer $this$TopAppBar4 = (Composer) obj;
                int it16 = ((Number) obj2).intValue();
                if ((it16 & 11) != 2 || !$this$TopAppBar4.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(656983971, it16, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$UpdateScreenKt.lambda-2.<anonymous> (UpdateScreen.kt:122)");
                    }
                    IconLabel.render(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.contentColor, $this$TopAppBar4, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$TopAppBar4.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 19:
                Composer $this$IconLabel7 = (Composer) obj;
                int it17 = ((Number) obj2).intValue();
                if ((it17 & 11) != 2 || !$this$IconLabel7.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-376051615, it17, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$WebViewScreenKt.lambda-1.<anonymous> (WebViewScreen.kt:75)");
                    }
                    IconLabel.render(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.contentColor, $this$IconLabel7, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel7.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 20:
                Composer $this$IconLabel8 = (Composer) obj;
                int it18 = ((Number) obj2).intValue();
                if ((it18 & 11) != 2 || !$this$IconLabel8.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2026523662, it18, -1, "com.torbevio.cbplayer.feature.settings.ComposableSingletons$WebViewScreenKt.lambda-2.<anonymous> (WebViewScreen.kt:95)");
                    }
                    // Reload icon labelled "Recarregar"; the other arguments match the back icon
                    // cases.
                    IconLabel.render(NodeIcons.reloadIcon(), "Recarregar", null, ColorPalette.contentColor, $this$IconLabel8, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $this$IconLabel8.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            case 21:
                // The int is unboxed and discarded, and getClass only forces a
                // NullPointerException for a null receiver. No node state is changed and nothing
                // else depends on this case.
                ComposeUiNode $this$null = (ComposeUiNode) obj;
                ((Number) obj2).intValue();
                $this$null.getClass();
                return UnitValue.INSTANCE;
            case 22:
                // The second argument must be a Modifier. It is cast before setModifier runs, so a
                // wrong type fails before any node state changes.
                ComposeUiNode $this$null2 = (ComposeUiNode) obj;
                // The receiver is cast to LayoutNode, so any other ComposeUiNode
                // throws ClassCastException before setModifier runs.
                Modifier it19 = (Modifier) obj2;
                ((LayoutNode) $this$null2).setModifier(it19);
                return UnitValue.INSTANCE;
            case 23:
                // The second argument must be a MeasurePolicy and is handed to the node unchanged.
                ComposeUiNode $this$null3 = (ComposeUiNode) obj;
                // Same cast rule as the previous case: a ComposeUiNode of another class throws
                // ClassCastException before setMeasurePolicy runs.
                MeasurePolicy it20 = (MeasurePolicy) obj2;
                ((LayoutNode) $this$null3).setMeasurePolicy(it20);
                return UnitValue.INSTANCE;
            case 24:
                // Stores the whole map on the node, then pulls density, layout direction and view
                // configuration out of it. Once those are applied, every composition-local
                // consumer in the modifier chain is refreshed, so consumers see the new values.
                // All of this runs on every call, even if the map is unchanged.
                ComposeUiNode $this$null4 = (ComposeUiNode) obj;
                CompositionLocalMap it21 = (CompositionLocalMap) obj2;
                final LayoutNode $this$setCompositeKeyHash = (LayoutNode) $this$null4;
                $this$setCompositeKeyHash.setCompositionLocalMap(it21);
                // Density is written on every call, with no equality check, unlike the two values
                // below.
                $this$setCompositeKeyHash.setDensity(it21.get(CompositionLocalsKt.getLocalDensity()));
                LayoutDirection value = it21.get(CompositionLocalsKt.getLocalLayoutDirection());
                // Reference comparison on the enum. Measurement and layers are invalidated only
                // when the direction actually changes, so a repeated map with the same direction
                // costs no relayout.
                if ($this$setCompositeKeyHash.getLayoutDirection() != value) {
                    $this$setCompositeKeyHash.setLayoutDirection(value);
                    $this$setCompositeKeyHash.invalidateMeasurements$ui_release();
                    // A root node has no parent, so the parent's layer is invalidated only when
                    // one exists.
                    LayoutNode parent$ui_release = $this$setCompositeKeyHash.getParent$ui_release();
                    if (parent$ui_release != null) {
                        parent$ui_release.invalidateLayer$ui_release();
                    }
                    $this$setCompositeKeyHash.invalidateLayers$ui_release();
                }
                ViewConfiguration value2 = it21.get(CompositionLocalsKt.getLocalViewConfiguration());
                // Intrinsics.areEqual is null-safe and uses equals, so a configuration that is
                // equal but newly allocated does not trigger the walk below.
                if (!Intrinsics.areEqual($this$setCompositeKeyHash.getViewConfiguration(), value2)) {
                    $this$setCompositeKeyHash.setViewConfiguration(value2);
                    // Walk every node of kind 0x10 (delegates included) and tell it the view configuration changed.
                    NodeChain nodeChain$ui_release = $this$setCompositeKeyHash.getNodes$ui_release();
                    // The head's aggregate kind set covers the whole chain, so a zero bit here
                    // skips the walk entirely without visiting any node.
                    if ((nodeChain$ui_release.getHead$ui_release().getAggregateChildKindSet$ui_release() & 16) != 0) {
                        // Walks forward from head through child links. The break below stops it
                        // once no later node carries the bit.
                        for (Modifier.Node node$ui_release = nodeChain$ui_release.getHead$ui_release(); node$ui_release != null; node$ui_release = node$ui_release.getChild$ui_release()) {
                            if ((node$ui_release.getKindSet$ui_release() & 16) != 0) {
                                Modifier.Node localAutoInvalidateNode$ui_release = node$ui_release;
                                // Allocated lazily, only when a delegating node has two or more
                                // matching delegates. A chain of plain nodes never allocates.
                                MutableVector<Modifier.Node> vector = null;
                                while (localAutoInvalidateNode$ui_release != null) {
                                    // Matching nodes receive onViewConfigurationChange directly. A
                                    // DelegatingNode that does not implement the interface has its
                                    // delegates searched instead.
                                    if (localAutoInvalidateNode$ui_release instanceof PointerInputModifierNode) {
                                        ((PointerInputModifierNode) localAutoInvalidateNode$ui_release).onViewConfigurationChange();
                                    } else if ((localAutoInvalidateNode$ui_release.getKindSet$ui_release() & 16) != 0 && localAutoInvalidateNode$ui_release instanceof DelegatingNode) {
                                        // Counts matching delegates. The first becomes the next
                                        // node to visit. From the second on, the current node and
                                        // each further match go into vector. Example: delegates A
                                        // (match), B (no), C (match) give local = A, then C sets
                                        // count 2, pushes A and C, and clears local.
                                        int count = 0;
                                        Modifier.Node delegate = ((DelegatingNode) localAutoInvalidateNode$ui_release).getDelegate$ui_release();
                                        while (delegate != null) {
                                            if ((delegate.getKindSet$ui_release() & 16) != 0) {
                                                count++;
                                                if (count != 1) {
                                                    if (vector == null) {
                                                        vector = new MutableVector<>(new Modifier.Node[16], 0);
                                                    }
                                                    // Guards against pushing twice: after the first
                                                    // push, local is null, so later matches push only
                                                    // the delegate itself.
                                                    if (localAutoInvalidateNode$ui_release != null) {
                                                        vector.add(localAutoInvalidateNode$ui_release);
                                                        localAutoInvalidateNode$ui_release = null;
                                                    }
                                                    vector.add(delegate);
                                                } else {
                                                    localAutoInvalidateNode$ui_release = delegate;
                                                }
                                            }
                                            delegate = delegate.getChild$ui_release();
                                        }
                                        // With exactly one match, the loop restarts on that
                                        // delegate without popping. With zero matches, local is
                                        // still the delegating node, and with two or more it is
                                        // null; in both of those cases it is replaced by the
                                        // popOrNull result below.
                                        if (count == 1) {
                                            continue;
                                        }
                                    }
                                    // The inner loop goes on with whatever popOrNull returns from
                                    // vector and ends when that is null, so all queued delegates
                                    // are visited before the outer walk moves on.
                                    localAutoInvalidateNode$ui_release = AccountLoader.popOrNull(vector);
                                }
                            }
                            // The aggregate set of this node covers it and everything after it.
                            // When the bit is absent, no later node can match, so the walk ends
                            // early.
                            if ((node$ui_release.getAggregateChildKindSet$ui_release() & 16) == 0) {
                                break;
                            }
                        }
                    }
                }
                // Walk every node of kind 0x8000 (delegates included) and invalidate it, or mark it for when it attaches.
                NodeChain nodeChain$ui_release2 = $this$setCompositeKeyHash.getNodes$ui_release();
                // Same pruning and delegate traversal as the walk above, with bit 32768 in place
                // of 16. It runs unconditionally, outside the view-configuration check.
                if ((nodeChain$ui_release2.getHead$ui_release().getAggregateChildKindSet$ui_release() & 32768) != 0) {
                    for (Modifier.Node node$ui_release2 = nodeChain$ui_release2.getHead$ui_release(); node$ui_release2 != null; node$ui_release2 = node$ui_release2.getChild$ui_release()) {
                        if ((node$ui_release2.getKindSet$ui_release() & 32768) != 0) {
                            Modifier.Node localAutoInvalidateNode$ui_release2 = node$ui_release2;
                            MutableVector<Modifier.Node> vector2 = null;
                            while (localAutoInvalidateNode$ui_release2 != null) {
                                // Consumers are acted on through their getNode() node. An attached
                                // node is invalidated at once through NodeIcons.invalidateNode;
                                // otherwise a flag is set so the update is applied once the node
                                // attaches.
                                if (localAutoInvalidateNode$ui_release2 instanceof CompositionLocalConsumerModifierNode) {
                                    Modifier.Node node$ui_release3 = ((Modifier.Node) (CompositionLocalConsumerModifierNode) localAutoInvalidateNode$ui_release2).getNode();
                                    if (node$ui_release3.isAttached()) {
                                        NodeIcons.invalidateNode(node$ui_release3);
                                    } else {
                                        node$ui_release3.setUpdatedNodeAwaitingAttachForInvalidation$ui_release(true);
                                    }
                                } else if ((localAutoInvalidateNode$ui_release2.getKindSet$ui_release() & 32768) != 0 && localAutoInvalidateNode$ui_release2 instanceof DelegatingNode) {
                                    // Mirrors the delegate counting above: one match is visited
                                    // next directly, and two or more are queued in vector2
                                    // together with the current node.
                                    int count2 = 0;
                                    Modifier.Node delegate2 = ((DelegatingNode) localAutoInvalidateNode$ui_release2).getDelegate$ui_release();
                                    while (delegate2 != null) {
                                        if ((delegate2.getKindSet$ui_release() & 32768) != 0) {
                                            count2++;
                                            if (count2 != 1) {
                                                if (vector2 == null) {
                                                    vector2 = new MutableVector<>(new Modifier.Node[16], 0);
                                                }
                                                if (localAutoInvalidateNode$ui_release2 != null) {
                                                    vector2.add(localAutoInvalidateNode$ui_release2);
                                                    localAutoInvalidateNode$ui_release2 = null;
                                                }
                                                vector2.add(delegate2);
                                            } else {
                                                localAutoInvalidateNode$ui_release2 = delegate2;
                                            }
                                        }
                                        delegate2 = delegate2.getChild$ui_release();
                                    }
                                    if (count2 == 1) {
                                        continue;
                                    }
                                }
                                // Pops the next queued node, or ends the inner loop when none
                                // remain.
                                localAutoInvalidateNode$ui_release2 = AccountLoader.popOrNull(vector2);
                            }
                        }
                        if ((node$ui_release2.getAggregateChildKindSet$ui_release() & 32768) == 0) {
                            break;
                        }
                    }
                }
                return UnitValue.INSTANCE;
            case 25:
                // Adds the element to the context while keeping the keyed element last.
                CoroutineContext acc = (CoroutineContext) obj;
                // obj is the context built so far and obj2 is the element being folded in. With an
                // empty remainder, the result is the element alone.
                CoroutineContext.Element contextElement2 = (CoroutineContext.Element) obj2;
                CoroutineContext scopeContext = contextElement2;
                // Removing the element's key first replaces any existing element with the same
                // key. Example: acc holds A and the new A2 shares A's key, so the remainder is
                // empty and the result is just A2.
                CoroutineContext elem = acc.minusKey(contextElement2.getKey());
                EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
                if (elem != emptyContext) {
                    ContinuationInterceptor.Key contextKey = ContinuationInterceptor.Key;
                    // The continuation interceptor is pulled out so it can be re-attached as the
                    // outermost element. When the remainder has none, the element is simply
                    // appended after it.
                    ContinuationInterceptor contextElementValue = (ContinuationInterceptor) elem.get(contextKey);
                    if (contextElementValue == null) {
                        scopeContext = new CombinedContext(elem, contextElement2);
                    } else {
                        CoroutineContext minusKey = elem.minusKey(contextKey);
                        if (minusKey == emptyContext) {
                            // The interceptor was the only other element, so the result holds just
                            // the new element followed by the interceptor.
                            scopeContext = new CombinedContext(contextElement2, contextElementValue);
                        } else {
                            scopeContext = new CombinedContext(new CombinedContext(minusKey, contextElement2), contextElementValue);
                        }
                    }
                }
                return scopeContext;
            case 26:
                CoroutineContext $this$foldCopiesForChildren = (CoroutineContext) obj;
                CoroutineContext.Element result = (CoroutineContext.Element) obj2;
                // Delegates to CoroutineContext.plus, so any existing element with the same key is
                // replaced by the incoming one.
                CoroutineContext result2 = $this$foldCopiesForChildren.plus(result);
                return result2;
            case 27:
                Boolean value3 = (Boolean) obj;
                // Unboxing throws NullPointerException for a null Boolean. The element is cast but
                // unused, so the fold returns the incoming flag unchanged.
                value3.booleanValue();
                CoroutineContext.Element contextElement = (CoroutineContext.Element) obj2;
                return value3;
            case 28:
                int i4 = ((Number) obj).intValue();
                PlayerState state2 = (PlayerState) obj2;
                // With a positive index, the key is id and index joined by ":", for example id 42
                // and index 3 give "42:3". The int argument is ignored in that case.
                if (state2.getIndex() > 0) {
                    return state2.getId() + ":" + state2.getIndex();
                }
                // Zero or negative index: the key is id, title and the int argument, for example
                // "42:Pilot:5". A null title becomes empty, giving "42::5".
                StringBuilder builder = new StringBuilder().append(state2.getId()).append(':');
                String title = state2.getTitle();
                return builder.append(title == null ? "" : title).append(':').append(i4).toString();
            default:
                // Reached by caseIndex 29 and any other unlisted index. It applies the IntFunction
                // to the unboxed int and returns its result as is.
                IntFunction indexedFunction = (IntFunction) obj;
                int intValue = ((Number) obj2).intValue();
                return indexedFunction.apply(intValue);
        }
    }
}
