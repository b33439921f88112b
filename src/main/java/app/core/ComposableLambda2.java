/*
 * Thirty shared Compose lambdas, one per static field, each draw a single icon or a single text
 * hint for a screen slot such as a back button, search button, PIN label or input placeholder. A
 * caller hands one of these fields to a composable as slot content, and the runtime then calls
 * invoke(Object, Object) with a Composer and an integer of change flags. That bridge unboxes the
 * arguments and forwards them to the private invoke, which switches on the index fixed at
 * construction to pick the body. Every body first checks whether it may skip, then wraps its
 * drawing in optional trace markers. The only state kept across calls is the list icon that index
 * 28 builds once and stores in MaterialIcons.filledList.
 */
package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Shared composable lambdas for screen icons and text hints; the index picks the body.
public final class ComposableLambda2 extends Lambda implements Function2 {
    /**
     * Each field is one shared instance whose second constructor argument selects its body in the
     * private invoke. Indices run from 0 to 29 without gaps, and 29 has no case of its own, so it
     * reaches the default branch. All fields pass 2 as the first argument, matching the two
     * parameters of Function2. The instances are static and hold only the index, so the same
     * object can be handed to any number of call sites.
     */
    public static final ComposableLambda2 episodeBackButton = new ComposableLambda2(2, 0);
    /**
     * Indices 1, 4 and 6 draw nothing: their bodies hold only the trace markers, so using them as
     * slot content leaves the slot empty.
     */
    public static final ComposableLambda2 essenceLayoutPlaceholder = new ComposableLambda2(2, 1);
    public static final ComposableLambda2 favoritesBackButton = new ComposableLambda2(2, 2);
    public static final ComposableLambda2 favoritesRemoveButton = new ComposableLambda2(2, 3);
    public static final ComposableLambda2 liteLayoutPlaceholder = new ComposableLambda2(2, 4);
    public static final ComposableLambda2 liveTvPinLabel = new ComposableLambda2(2, 5);
    public static final ComposableLambda2 liveTvEmptyPlaceholder = new ComposableLambda2(2, 6);
    public static final ComposableLambda2 liveTvBackButton = new ComposableLambda2(2, 7);
    public static final ComposableLambda2 liveTvChannelSearchHint = new ComposableLambda2(2, 8);
    public static final ComposableLambda2 liveTvExampleHint = new ComposableLambda2(2, 9);
    public static final ComposableLambda2 liveTvSearchButton = new ComposableLambda2(2, 10);
    public static final ComposableLambda2 loginUsernameHint = new ComposableLambda2(2, 11);
    public static final ComposableLambda2 loginLeadingIcon = new ComposableLambda2(2, 12);
    public static final ComposableLambda2 loginPasswordHint = new ComposableLambda2(2, 13);
    public static final ComposableLambda2 loginTrailingIcon = new ComposableLambda2(2, 14);
    public static final ComposableLambda2 moviesPinLabel = new ComposableLambda2(2, 15);
    public static final ComposableLambda2 moviesExampleHint = new ComposableLambda2(2, 16);
    public static final ComposableLambda2 moviesSearchButton = new ComposableLambda2(2, 17);
    public static final ComposableLambda2 moviesBackButton = new ComposableLambda2(2, 18);
    public static final ComposableLambda2 moviesContinueWatchingButton = new ComposableLambda2(2, 19);
    public static final ComposableLambda2 moviesFavoritesButton = new ComposableLambda2(2, 20);
    public static final ComposableLambda2 moviesSearchHint = new ComposableLambda2(2, 21);
    public static final ComposableLambda2 nextEpisodeCancelButton = new ComposableLambda2(2, 22);
    public static final ComposableLambda2 osdPinPrompt = new ComposableLambda2(2, 23);
    public static final ComposableLambda2 playerBackButton = new ComposableLambda2(2, 24);
    public static final ComposableLambda2 playerBackButtonSecond = new ComposableLambda2(2, 25);
    public static final ComposableLambda2 playerBackButtonThird = new ComposableLambda2(2, 26);
    public static final ComposableLambda2 playerBackButtonFourth = new ComposableLambda2(2, 27);
    public static final ComposableLambda2 channelListButton = new ComposableLambda2(2, 28);
    public static final ComposableLambda2 seriesPinLabel = new ComposableLambda2(2, 29);
    /**
     * Set at construction and read on every call by both invoke methods. A value outside 0 to 28
     * makes the private invoke run the default body, the one seriesPinLabel relies on.
     */
    public final int index;

    /**
     * Builds a lambda whose body is chosen by arg. argumentCount goes to the Kotlin Lambda base as
     * its arity and is 2 for every shared field here.
     */
    public ComposableLambda2(int argumentCount, int arg) {
        super(argumentCount);
        this.index = arg;
    }

    /**
     * Entry point the Compose runtime calls through Function2. p1 must be a Composer and p2 a
     * boxed Number, or the casts throw ClassCastException; a null p2 throws NullPointerException
     * on intValue. The result is always UnitValue.Instance, because the bodies draw into the
     * composer and produce no value.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        // Every branch, including default, does the same unbox-and-forward, so the outcome does
        // not depend on which branch matches. The real per-index choice happens in the private
        // invoke.
        switch (this.index) {
            case 0:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 1:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 2:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 3:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 4:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 5:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 6:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 7:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 8:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 9:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 10:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 11:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 12:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 13:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 14:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 15:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 16:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 17:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 18:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 19:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 20:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 21:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 22:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 23:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 24:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 25:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 26:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 27:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            case 28:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
            // Reached for index 29 and for any value not listed above, and forwards exactly as the
            // numbered cases do.
            default:
                invoke((Composer) p1, ((Number) p2).intValue());
                return UnitValue.Instance;
        }
    }

    /**
     * Draws the body for this.index into composer. i carries the change flags the caller passed,
     * and only its bits under mask 11 are inspected. Each case returns right after its body, so no
     * case falls through into the next.
     */
    private void invoke(Composer composer, int i) {
        switch (this.index) {
            case 0:
                // Every case shares this skip test. The body is skipped only when i & 11 equals 2
                // and the composer reports that it may skip. For example, i = 2 gives 2 & 11 = 2,
                // and i = 6 gives 0110 & 1011 = 0010 = 2, so both can skip. i = 3 gives 3 and i =
                // 0 gives 0, so the body runs. When skipping, skipToGroupEnd moves the composer
                // past the group so the earlier output stays in place.
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Trace start and end each sit behind isTraceInProgress, so no trace call is
                    // made while tracing is off. The numeric id and the label string go only to
                    // tracing and do not affect what is drawn.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1805404935, i, -1, "com.torbevio.cbplayer.feature.episodes.ComposableSingletons$EpisodeSelectionScreenKt.lambda-1.<anonymous> (EpisodeSelectionScreen.kt:205)");
                    }
                    // Back icon with its label. The null fills the modifier argument. Cases 2, 7,
                    // 18 and 24 to 27 make this identical call.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        // Pairs with the traceEventStart above; both sit behind the same
                        // isTraceInProgress check, so they run together or not at all.
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 1:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-69491431, i, -1, "com.torbevio.cbplayer.feature.dashboard.ComposableSingletons$EssenceLayoutKt.lambda-1.<anonymous> (EssenceLayout.kt:267)");
                    }
                    // No drawing call sits between the trace markers, so index 1 emits nothing
                    // into the composer when it runs.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 2:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(802586003, i, -1, "com.torbevio.cbplayer.feature.favorites.ComposableSingletons$FavoritesScreenKt.lambda-1.<anonymous> (FavoritesScreen.kt:193)");
                    }
                    // Same back icon and label as case 0, for another screen's slot.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 3:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-182256429, i, -1, "com.torbevio.cbplayer.feature.favorites.ComposableSingletons$FavoritesScreenKt.lambda-2.<anonymous> (FavoritesScreen.kt:425)");
                    }
                    // Delete icon with a removal label, sized by Sizes.size on Modifier.Companion
                    // with 20. The two calls that pass a size modifier, here and in case 22, end
                    // with 3504 and 0 instead of the 3120 and 4 used where the modifier is null,
                    // so these integers change along with the argument list.
                    IconLabel.show(IconCatalog.delete(), "Remover dos favoritos", Sizes.size(Modifier.Companion, 20), ColorPalette.primary, composer, 3504, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 4:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-351385742, i, -1, "com.torbevio.cbplayer.feature.dashboard.ComposableSingletons$LiteLayoutKt.lambda-1.<anonymous> (LiteLayout.kt:257)");
                    }
                    // As in case 1, nothing is drawn between the markers.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 5:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1451467650, i, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-1.<anonymous> (LiveTVScreen.kt:236)");
                    }
                    // PIN label text with every optional argument left at null, 0L, 0 or false. It
                    // passes 0L where other hint calls pass a ColorPalette color, and it ends with
                    // 6 and 131070. Case 15 and the default make this identical call.
                    LabeledTextField.show("PIN (4 d\u00edgitos)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 6:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2050078075, i, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-2.<anonymous> (LiveTVScreen.kt:272)");
                    }
                    // Third empty body, the same as cases 1 and 4.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 7:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1319782546, i, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-3.<anonymous> (LiveTVScreen.kt:619)");
                    }
                    // Back icon, the same call as case 0.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 8:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-680174668, i, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-5.<anonymous> (LiveTVScreen.kt:1407)");
                    }
                    // Placeholder for the channel search field, tinted with the primary color at
                    // alpha 0.7. Hint calls that pass a color end with 390 and 131066, while the
                    // colorless PIN calls end with 6 and 131070.
                    LabeledTextField.show("Digite o nome do canal...", null, ColorPalette.withAlpha(ColorPalette.primary, 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 9:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-510923083, i, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-6.<anonymous> (LiveTVScreen.kt:1413)");
                    }
                    // Example hint for the channel search at alpha 0.5, dimmer than the 0.7
                    // placeholder in case 8.
                    LabeledTextField.show("Ex: Globo, SBT, ESPN, etc.", null, ColorPalette.withAlpha(ColorPalette.primary, 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 10:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-341671498, i, -1, "com.torbevio.cbplayer.feature.livetv.ComposableSingletons$LiveTVScreenKt.lambda-7.<anonymous> (LiveTVScreen.kt:1455)");
                    }
                    // Search icon with its label, tinted at alpha 0.7 to match the channel
                    // placeholder of case 8. Case 17 repeats this call.
                    IconLabel.show(MaterialIcons.search(), "Buscar", null, ColorPalette.withAlpha(ColorPalette.primary, 0.7f), composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 11:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(54852103, i, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-1.<anonymous> (LoginScreen.kt:401)");
                    }
                    // Username placeholder at alpha 0.4, the faintest tint in this class. The
                    // password placeholder of case 13 uses the same tint.
                    LabeledTextField.show("Digite seu usu\u00e1rio", null, ColorPalette.withAlpha(ColorPalette.primary, 0.4f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 12:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(911502246, i, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-2.<anonymous> (LoginScreen.kt:403)");
                    }
                    // Person icon that passes null where the other icons pass a label text, tinted
                    // at alpha 0.6.
                    IconLabel.show(MaterialIcons.person(), null, null, ColorPalette.withAlpha(ColorPalette.primary, 0.6f), composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 13:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-271751603, i, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-3.<anonymous> (LoginScreen.kt:498)");
                    }
                    // Password placeholder with the same tint and trailing integers as the
                    // username placeholder in case 11.
                    LabeledTextField.show("Digite sua senha", null, ColorPalette.withAlpha(ColorPalette.primary, 0.4f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 14:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(39639468, i, -1, "com.torbevio.cbplayer.feature.login.ComposableSingletons$LoginScreenKt.lambda-4.<anonymous> (LoginScreen.kt:500)");
                    }
                    // Visibility icon with no label text, tinted at 0.6 like the icon of case 12.
                    // It always draws VisibilityIcons.visibility(), because this lambda receives
                    // no state beyond the composer and i.
                    IconLabel.show(VisibilityIcons.visibility(), null, null, ColorPalette.withAlpha(ColorPalette.primary, 0.6f), composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 15:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(590652589, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-1.<anonymous> (MoviesScreen.kt:190)");
                    }
                    // PIN label, identical to case 5.
                    LabeledTextField.show("PIN (4 d\u00edgitos)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 16:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-708960705, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-10.<anonymous> (MoviesScreen.kt:1021)");
                    }
                    // Example hint for the movie search at alpha 0.5, paired with the 0.7
                    // placeholder of case 21 in the same way that cases 9 and 8 pair up.
                    LabeledTextField.show("Ex: Avatar, Matrix, etc.", null, ColorPalette.withAlpha(ColorPalette.primary, 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 17:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-115472034, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-11.<anonymous> (MoviesScreen.kt:1027)");
                    }
                    // Same search icon call as case 10.
                    IconLabel.show(MaterialIcons.search(), "Buscar", null, ColorPalette.withAlpha(ColorPalette.primary, 0.7f), composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 18:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1024124564, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-3.<anonymous> (MoviesScreen.kt:440)");
                    }
                    // Back icon, the same call as case 0.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 19:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1887227320, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-4.<anonymous> (MoviesScreen.kt:499)");
                    }
                    // Icon from Coroutines.continueWatching() with its label, in the full primary
                    // color with no alpha applied.
                    IconLabel.show(Coroutines.continueWatching(), "Continuar assistindo", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 20:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-642461839, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-5.<anonymous> (MoviesScreen.kt:519)");
                    }
                    // Icon from ViewModelScopes.favorites() with its label, in the full primary
                    // color.
                    IconLabel.show(ViewModelScopes.favorites(), "Favoritos", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 21:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1302449376, i, -1, "com.torbevio.cbplayer.feature.movies.ComposableSingletons$MoviesScreenKt.lambda-9.<anonymous> (MoviesScreen.kt:1015)");
                    }
                    // Movie search placeholder at alpha 0.7, in the same form as the channel
                    // placeholder in case 8.
                    LabeledTextField.show("Digite o nome do filme...", null, ColorPalette.withAlpha(ColorPalette.primary, 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 22:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-229426554, i, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$NextEpisodeCardKt.lambda-1.<anonymous> (NextEpisodeCard.kt:106)");
                    }
                    // The cancel icon is fetched into a local before the call. Size 14 makes it
                    // smaller than the 20 that case 3 uses for the delete icon.
                    androidx.compose.ui.graphics.vector.ImageVector cancel = AccountLoader.cancel();
                    // Ends with 3504 and 0, matching case 3, the other call that passes a size
                    // modifier.
                    IconLabel.show(cancel, "Cancelar", Sizes.size(Modifier.Companion, 14), ColorPalette.withAlpha(ColorPalette.primary, 0.7f), composer, 3504, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 23:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1378430357, i, -1, "com.torbevio.cbplayer.feature.player.osd.ComposableSingletons$OsdPinPromptKt.lambda-1.<anonymous> (OsdPinPrompt.kt:74)");
                    }
                    // Unlike the PIN labels of cases 5, 15 and default, this one passes
                    // ColorPalette.primary as the color, and with it 390 and 131066 as the
                    // trailing integers.
                    LabeledTextField.show("PIN (4 d\u00edgitos)", null, ColorPalette.primary, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 24:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2061199787, i, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-3.<anonymous> (PlayerScreen.kt:887)");
                    }
                    // Back icon. Cases 24 to 27 each have their own field, but all four draw this
                    // same thing.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 25:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(467390297, i, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-4.<anonymous> (PlayerScreen.kt:1010)");
                    }
                    // Same back icon call as case 24.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 26:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(987807818, i, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-5.<anonymous> (PlayerScreen.kt:1075)");
                    }
                    // Same back icon call as case 24.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 27:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1888898164, i, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-8.<anonymous> (PlayerScreen.kt:1337)");
                    }
                    // Same back icon call as case 24.
                    IconLabel.show(ArrowIcons.backIcon(), "Voltar", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            case 28:
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1001731083, i, -1, "com.torbevio.cbplayer.feature.player.ComposableSingletons$PlayerScreenKt.lambda-9.<anonymous> (PlayerScreen.kt:1389)");
                    }
                    // The list icon is built once on first use and cached.
                    androidx.compose.ui.graphics.vector.ImageVector icon = MaterialIcons.filledList;
                    // Null only until this case first runs. After that the stored icon is reused
                    // and the path below is not rebuilt.
                    if (icon == null) {
                        // Names the vector and sets a 24 by 24 size and viewport; every coordinate
                        // below lies in that viewport.
                        IconBuilder builder = new IconBuilder("Filled.List", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = VectorDefaults.fillType;
                        // A single solid brush in ColorPalette.iconFill fills the whole path. The
                        // tint given to IconLabel.show later is a separate argument.
                        SolidBrush fill = new SolidBrush(ColorPalette.iconFill);
                        // Six closed rectangles in one path: three 2 by 2 squares on the left at x
                        // 3 to 5 and three bars to their right at x 7 to 21, on the rows y 7 to 9,
                        // 11 to 13 and 15 to 17.
                        VectorPath path = new VectorPath(1, (byte) 0);
                        // Square at y 11 to 13: from (3,13) right 2 to (5,13), up 2 to (5,11),
                        // left to (3,11), then down 2 back to (3,13).
                        path.moveTo(3.0f, 13.0f);
                        path.horizontalLineToRelative(2.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(3.0f, 11.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // The same square shape moved down to y 15 to 17.
                        path.moveTo(3.0f, 17.0f);
                        path.horizontalLineToRelative(2.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(3.0f, 15.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // Top square at y 7 to 9. Two of its edges use absolute lineTo calls
                        // instead of relative steps, but the result is the same 2 by 2 shape.
                        path.moveTo(3.0f, 9.0f);
                        path.horizontalLineToRelative(2.0f);
                        path.lineTo(5.0f, 7.0f);
                        path.lineTo(3.0f, 7.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // Middle bar, 14 wide and 2 high: from (7,13) to (21,13), up to (21,11),
                        // and back to (7,11).
                        path.moveTo(7.0f, 13.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(7.0f, 11.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // Bottom bar, y 15 to 17, built the same way as the middle one.
                        path.moveTo(7.0f, 17.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.verticalLineToRelative(-2.0f);
                        path.lineTo(7.0f, 15.0f);
                        path.verticalLineToRelative(2.0f);
                        path.close();
                        // The top bar is traced in the other direction: down to (7,9), right to
                        // (21,9), up to (21,7) and back to (7,7). It still covers x 7 to 21 and y
                        // 7 to 9.
                        path.moveTo(7.0f, 7.0f);
                        path.verticalLineToRelative(2.0f);
                        path.horizontalLineToRelative(14.0f);
                        path.lineTo(21.0f, 7.0f);
                        path.lineTo(7.0f, 7.0f);
                        path.close();
                        // Adds the finished nodes with the brush before build, so the built icon
                        // holds all six shapes.
                        IconBuilder.addPath(builder, path.nodes, fill);
                        icon = builder.build();
                        // Stores the result so later runs take the non-null path and skip the
                        // build.
                        MaterialIcons.filledList = icon;
                    }
                    // Draws the icon, whether cached or just built, with the channel list label in
                    // the full primary color.
                    IconLabel.show(icon, "Lista de canais", null, ColorPalette.primary, composer, 3120, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
            default:
                // Default body, used by seriesPinLabel at index 29 and by any index that no case
                // above matches.
                if ((i & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-745286483, i, -1, "com.torbevio.cbplayer.feature.series.ComposableSingletons$SeriesScreenKt.lambda-1.<anonymous> (SeriesScreen.kt:161)");
                    }
                    // The same colorless PIN label as cases 5 and 15, with the same trailing
                    // integers 6 and 131070.
                    LabeledTextField.show("PIN (4 d\u00edgitos)", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return;
        }
    }
}
