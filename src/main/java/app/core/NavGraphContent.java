/*
 * Supplies three behaviours from one Function4, chosen by kind: 0 renders the movies screen, 1 the
 * series screen, and any other value opens the details of a favorite; the six-argument constructor
 * always sets 2. The screen cases take the view model scoped to the controller's current
 * back-stack entry, mirror its UI state into valueState through a launched effect, and pass
 * navigation and selection lambdas built around the shared states. The favorite case puts a
 * PlayerState in movieState, increments countState and navigates to content_details. When full
 * details are not at hand, it also starts a background job.
 */
package app.core;

import android.content.Context;

import androidx.compose.animation.AnimatedContentScope;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavBackStackEntry;

import com.torbevio.cbplayer.core.favorites.FavoriteItem;
import com.torbevio.cbplayer.core.favorites.FavoriteType;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.Objects;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class NavGraphContent extends Lambda implements Function4 {
    /**
     * Fixed at construction. The two constructors order their arguments differently: the
     * six-argument one takes context before the fourth state, and the seven-argument one takes it
     * after.
     */
    public final int kind;
    public final NavigationController owner;
    /**
     * Read as a String query by the screen cases and handed to StateSyncLambda; the favorite case
     * writes a found movie into it.
     */
    public final MutableState valueState;
    /**
     * Receives the PlayerState built by the favorite case, and is handed to ItemSelectLambda and
     * to the background jobs.
     */
    public final MutableState movieState;
    /**
     * An int counter incremented on each favorite open; its new value is captured as the
     * generation given to background jobs.
     */
    public final MutableState countState;
    public final Context context;
    /**
     * Receives a found series in the favorite case and is also passed to ItemSelectLambda.
     */
    public final MutableState selectedState;

    public NavGraphContent(NavigationController controller, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Context context, MutableState mutableState4) {
        super(4);
        this.kind = 2;
        this.owner = controller;
        this.valueState = mutableState;
        this.movieState = mutableState2;
        this.countState = mutableState3;
        this.context = context;
        this.selectedState = mutableState4;
    }

    public NavGraphContent(NavigationController controller, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Context context, int i) {
        super(4);
        this.kind = i;
        this.owner = controller;
        this.valueState = mutableState;
        this.movieState = mutableState2;
        this.countState = mutableState3;
        this.selectedState = mutableState4;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                AnimatedContentScope animatedScope = (AnimatedContentScope) obj;
                NavBackStackEntry entry = (NavBackStackEntry) obj2;
                Composer composer = (Composer) obj3;
                int changedFlags = ((Number) obj4).intValue();
                // Trace start and end run only while a trace is in progress.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-353634535, changedFlags, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:765)");
                }
                // Group starts and ends must stay balanced and nested in this order. The constant
                // keys identify each group, so remembered values line up between recompositions.
                composer.startReplaceableGroup(-321999562);
                NavigationController navController = this.owner;
                boolean ownerChanged = composer.changed(navController);
                Object next = composer.rememberedValue();
                // Reuses the remembered back-stack entry, and asks the controller for its current
                // entry again only on first composition or when the controller instance changes.
                if (ownerChanged || next == Composer.Companion.getEmpty()) {
                    next = navController.currentEntry();
                    composer.updateRememberedValue(next);
                }
                NavBackStackEntry storeOwner = (NavBackStackEntry) next;
                composer.endReplaceableGroup();
                composer.startReplaceableGroup(1890788296);
                ViewModelProvider.Factory factory = ViewModelFactories.createFactory(storeOwner, composer);
                composer.startReplaceableGroup(1729797275);
                // A null entry falls back to empty creation extras; the same entry, possibly null,
                // serves as the store owner and as the factory's source.
                CreationExtras extras = storeOwner != null ? storeOwner.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
                ViewModel createdModel = ViewModels.get(MoviesViewModel.class, storeOwner, factory, extras, composer);
                composer.endReplaceableGroup();
                composer.endReplaceableGroup();
                MoviesViewModel moviesViewModel = (MoviesViewModel) createdModel;
                // Reading uiState's value during composition subscribes this block to it, so a new
                // UI state recomposes it.
                State uiState = TimeUtils.collectAsState(moviesViewModel.getUiState(), composer);
                MutableState mutableState = this.valueState;
                // The effect is keyed on the selected category, so it is restarted whenever the
                // category changes; the lambda itself is remembered per uiState object.
                String effectKey = ((MoviesUiState) uiState.getValue()).selectedCategory;
                composer.startReplaceableGroup(-321988776);
                boolean stateChanged = composer.changed(uiState);
                Object remembered = composer.rememberedValue();
                if (stateChanged || remembered == Composer.Companion.getEmpty()) {
                    remembered = new StateSyncLambda(uiState, mutableState, null, 0);
                    composer.updateRememberedValue(remembered);
                }
                Function2 effect = (Function2) remembered;
                composer.endReplaceableGroup();
                EffectsKt.LaunchedEffect(effectKey, effect, composer, 64);
                // Read on each composition, so any write to valueState brings a new query into
                // MoviesScreen.
                String query = (String) mutableState.getValue();
                // Each NavigationLambda wraps the same controller with a different kind; the movie
                // screen uses kinds 4 to 7 and ItemSelectLambda kind 1.
                NavigationLambda navigateAction = new NavigationLambda(navController, 4);
                ItemSelectLambda selectAction = new ItemSelectLambda(moviesViewModel, navController, this.movieState, this.countState, this.selectedState, this.context, 1);
                // The view model's stability is shifted into its place in the changed flags.
                MovieComposables.MoviesScreen(navigateAction, selectAction, new NavigationLambda(navController, 5), new NavigationLambda(navController, 6), new NavigationLambda(navController, 7), query, moviesViewModel, composer, MoviesViewModel.$stable << 18);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return UnitValue.INSTANCE;
            case 1:
                AnimatedContentScope animatedScope2 = (AnimatedContentScope) obj;
                NavBackStackEntry entry2 = (NavBackStackEntry) obj2;
                Composer composer2 = (Composer) obj3;
                int changedFlags2 = ((Number) obj4).intValue();
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(111317735, changedFlags2, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:854)");
                }
                // Mirrors case 0 step for step, with SeriesViewModel, its own group keys,
                // StateSyncLambda kind 1, NavigationLambda kinds 8 to 11 and ItemSelectLambda kind
                // 2.
                composer2.startReplaceableGroup(-321852138);
                NavigationController navController2 = this.owner;
                boolean ownerChanged2 = composer2.changed(navController2);
                Object next2 = composer2.rememberedValue();
                if (ownerChanged2 || next2 == Composer.Companion.getEmpty()) {
                    next2 = navController2.currentEntry();
                    composer2.updateRememberedValue(next2);
                }
                NavBackStackEntry storeOwner2 = (NavBackStackEntry) next2;
                composer2.endReplaceableGroup();
                composer2.startReplaceableGroup(1890788296);
                ViewModelProvider.Factory factory2 = ViewModelFactories.createFactory(storeOwner2, composer2);
                composer2.startReplaceableGroup(1729797275);
                CreationExtras extras2 = storeOwner2 != null ? storeOwner2.getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
                ViewModel createdModel2 = ViewModels.get(SeriesViewModel.class, storeOwner2, factory2, extras2, composer2);
                composer2.endReplaceableGroup();
                composer2.endReplaceableGroup();
                SeriesViewModel seriesViewModel = (SeriesViewModel) createdModel2;
                State uiState2 = TimeUtils.collectAsState(seriesViewModel.getUiState(), composer2);
                MutableState mutableState2 = this.valueState;
                String effectKey2 = ((SeriesUiState) uiState2.getValue()).selectedCategory;
                composer2.startReplaceableGroup(-321841352);
                boolean stateChanged2 = composer2.changed(uiState2);
                Object remembered2 = composer2.rememberedValue();
                if (stateChanged2 || remembered2 == Composer.Companion.getEmpty()) {
                    remembered2 = new StateSyncLambda(uiState2, mutableState2, null, 1);
                    composer2.updateRememberedValue(remembered2);
                }
                Function2 effect2 = (Function2) remembered2;
                composer2.endReplaceableGroup();
                EffectsKt.LaunchedEffect(effectKey2, effect2, composer2, 64);
                String query2 = (String) mutableState2.getValue();
                NavigationLambda navigateAction2 = new NavigationLambda(navController2, 8);
                ItemSelectLambda selectAction2 = new ItemSelectLambda(seriesViewModel, navController2, this.movieState, this.countState, this.selectedState, this.context, 2);
                ScreenComposables.SeriesScreen(navigateAction2, selectAction2, new NavigationLambda(navController2, 9), new NavigationLambda(navController2, 10), new NavigationLambda(navController2, 11), query2, seriesViewModel, composer2, SeriesViewModel.$stable << 18);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return UnitValue.INSTANCE;
            default:
                // The four arguments are the favorite, the movies and series view models, and a
                // stream type string that is used only when a fetch job is started.
                FavoriteItem favorite = (FavoriteItem) obj;
                MoviesViewModel moviesViewModel2 = (MoviesViewModel) obj2;
                SeriesViewModel seriesViewModel2 = (SeriesViewModel) obj3;
                String streamType = (String) obj4;
                favorite.getTitle();
                Objects.toString(favorite.getType());
                favorite.getStreamId();
                // Only MOVIE takes the movie path; SERIES, LIVE and any other type are looked up
                // by stream id in the series view model.
                if (favorite.getType() == FavoriteType.MOVIE) {
                    app.Movie movieDetails = moviesViewModel2.findMovie(favorite.getStreamId());
                    // On a cache miss, a placeholder with the favorite's title, its poster and a
                    // message saying details are being fetched is shown first; then
                    // DetailsFetchLambda runs on a background scope.
                    if (movieDetails == null) {
                        PlayerState placeholder = new PlayerState(favorite.getStreamId(), favorite.getTitle(), favorite.getTitle(), "Conteúdo não disponível no cache. Tentando buscar detalhes...", favorite.getPosterUrl(), null, null, null, 0.0d, "movie", null, 64, null);
                        this.movieState.setValue(placeholder);
                        // The counter is bumped before navigating. For example, 4 becomes 5, and 5
                        // is captured as the generation and given to the job together with the
                        // counter and movieState.
                        this.countState.setValue(TimeUtils.getInt(this.countState) + 1);
                        int generation = ((Number) this.countState.getValue()).intValue();
                        NavigationController.navigate(this.owner, "content_details", null, 6);
                        // A new scope on the background dispatcher is created for each open, and
                        // nothing here waits for or cancels the launched job.
                        LaunchScope detailsScope = Scopes.createScope(AppDispatchers.BACKGROUND);
                        Context appContext = this.context;
                        MutableState counter = this.countState;
                        MutableState detailsHolder = this.movieState;
                        Launchers.launch(detailsScope, null, new DetailsFetchLambda(appContext, placeholder, streamType, generation, counter, detailsHolder, null, 0), 3);
                    } else {
                        // On a cache hit the movie is stored and converted with toDetails; a
                        // non-null result is shown directly and no background work starts.
                        this.valueState.setValue(movieDetails);
                        PlayerState movieController = moviesViewModel2.toDetails(movieDetails);
                        if (movieController != null) {
                            this.movieState.setValue(movieController);
                            this.countState.setValue(TimeUtils.getInt(this.countState) + 1);
                            NavigationController.navigate(this.owner, "content_details", null, 6);
                        } else {
                            // When toDetails gives null, a fallback is built from the movie's id,
                            // name and poster, with no description and the movie attached. It is
                            // shown, and DetailsLoadLambda kind 7 is launched with it, the
                            // generation, the counter and movieState.
                            PlayerState fallbackDetails = new PlayerState(movieDetails.getStreamId(), movieDetails.getName(), movieDetails.getName(), null, movieDetails.getPosterUrl(), null, null, null, 0.0d, "movie", movieDetails, 64, null);
                            this.movieState.setValue(fallbackDetails);
                            this.countState.setValue(TimeUtils.getInt(this.countState) + 1);
                            int generation = ((Number) this.countState.getValue()).intValue();
                            NavigationController.navigate(this.owner, "content_details", null, 6);
                            LaunchScope detailsScope = Scopes.createScope(AppDispatchers.BACKGROUND);
                            Context appContext = this.context;
                            MutableState counter = this.countState;
                            MutableState detailsHolder = this.movieState;
                            Launchers.launch(detailsScope, null, new DetailsLoadLambda(appContext, fallbackDetails, generation, counter, detailsHolder, null, 7), 3);
                        }
                    }
                } else {
                    // Series follow the same flow. A miss gives a placeholder tagged "tv" and
                    // DetailsFetchLambda kind 1. A hit stores the series in selectedState. When
                    // toDetails gives null, a fallback is built from its id, name and cover, and
                    // DetailsLoadLambda kind 8 runs.
                    app.Series seriesDetails = seriesViewModel2.findSeries(favorite.getStreamId());
                    if (seriesDetails == null) {
                        PlayerState placeholder = new PlayerState(favorite.getStreamId(), favorite.getTitle(), favorite.getTitle(), "Conteúdo não disponível no cache. Tentando buscar detalhes...", favorite.getPosterUrl(), null, null, null, 0.0d, "tv", null, 64, null);
                        this.movieState.setValue(placeholder);
                        this.countState.setValue(TimeUtils.getInt(this.countState) + 1);
                        int generation = ((Number) this.countState.getValue()).intValue();
                        NavigationController.navigate(this.owner, "content_details", null, 6);
                        LaunchScope detailsScope = Scopes.createScope(AppDispatchers.BACKGROUND);
                        Context appContext = this.context;
                        MutableState counter = this.countState;
                        MutableState detailsHolder = this.movieState;
                        Launchers.launch(detailsScope, null, new DetailsFetchLambda(appContext, placeholder, streamType, generation, counter, detailsHolder, null, 1), 3);
                    } else {
                        this.selectedState.setValue(seriesDetails);
                        PlayerState seriesController = seriesViewModel2.toDetails(seriesDetails);
                        if (seriesController != null) {
                            this.movieState.setValue(seriesController);
                            this.countState.setValue(TimeUtils.getInt(this.countState) + 1);
                            NavigationController.navigate(this.owner, "content_details", null, 6);
                        } else {
                            PlayerState fallbackDetails = new PlayerState(seriesDetails.getSeriesId(), seriesDetails.getName(), seriesDetails.getName(), null, seriesDetails.getCover(), null, null, null, 0.0d, "tv", seriesDetails, 64, null);
                            this.movieState.setValue(fallbackDetails);
                            this.countState.setValue(TimeUtils.getInt(this.countState) + 1);
                            int generation = ((Number) this.countState.getValue()).intValue();
                            NavigationController.navigate(this.owner, "content_details", null, 6);
                            LaunchScope detailsScope = Scopes.createScope(AppDispatchers.BACKGROUND);
                            Context appContext = this.context;
                            MutableState counter = this.countState;
                            MutableState detailsHolder = this.movieState;
                            Launchers.launch(detailsScope, null, new DetailsLoadLambda(appContext, fallbackDetails, generation, counter, detailsHolder, null, 8), 3);
                        }
                    }
                }
                return UnitValue.INSTANCE;
        }
    }
}
