/*
 * Reacts to values emitted by flows. The kind field picks both the expected target type and how
 * each value is handled. Kind 0 saves a favorites backup string. Kind 1 follows account changes
 * for favorites. Kind 2 stores the value and aborts. Kinds 3 and default reapply parental settings
 * to the movie or series category lists. Kind 4 applies player settings. Kind 5 turns loading
 * progress into a status label and step list. The target passed to the constructor must match the
 * kind, or the cast in emit fails with ClassCastException.
 */
package app.core;

import androidx.media3.exoplayer.ExoPlayer;

import com.torbevio.cbplayer.core.cache.Account;
import com.torbevio.cbplayer.core.cache.PlayerSettingsState;
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService;
import com.torbevio.cbplayer.core.favorites.FavoritesHelper;
import com.torbevio.cbplayer.feature.favorites.FavoritesViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.player.PlayerViewModel;
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.NoWhenBranchMatchedException;

public final class FeatureStateCollector implements ResultCollector {
    /**
     * Set once by the constructor and read on every emit; it also fixes how target is cast there.
     */
    public final int kind;
    public final Object target;

    public FeatureStateCollector(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // app.core.ResultCollector
    public final Object emit(Object obj, Continuation continuation) {
        String resolveKey;
        switch (this.kind) {
            case 0:
                // The emitted string and the caller's continuation are passed straight on. If the
                // save suspends, the suspend marker is returned so the collecting coroutine
                // suspends as well. Otherwise UnitValue signals that the value was handled.
                Object saveResult = ((FavoritesBackupService) this.target).saveBackupWithRetry((String) obj, continuation);
                return saveResult == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? saveResult : UnitValue.INSTANCE;
            case 1:
                Account account = (Account) obj;
                FavoritesViewModel favoritesViewModel = (FavoritesViewModel) this.target;
                // A null account, or one whose key resolves to null, falls back to the temporary
                // user key.
                if (account != null) {
                    resolveKey = AccountKeyResolver.resolveKey(account);
                    if (resolveKey == null) {
                        resolveKey = FavoritesHelper.INSTANCE.getTemporaryUserKey();
                    }
                } else {
                    resolveKey = FavoritesHelper.INSTANCE.getTemporaryUserKey();
                }
                String str = resolveKey;
                // Nothing happens when the key is unchanged, so repeated emissions for the same
                // account neither migrate nor reload favorites.
                if (!Intrinsics.areEqual(((FavoritesUiState) ((MutableValueFlow) FavoritesViewModel.getUiStateHolder(favoritesViewModel)).getValue()).userKey, str)) {
                    // The previous key is captured before the state is replaced, because the
                    // choice between migration and a fresh load depends on it.
                    String str2 = ((FavoritesUiState) ((MutableValueFlow) FavoritesViewModel.getUiStateHolder(favoritesViewModel)).getValue()).userKey;
                    StateHolder uiStateHolder = FavoritesViewModel.getUiStateHolder(favoritesViewModel);
                    FavoritesUiState updated = FavoritesUiState.copy$default((FavoritesUiState) ((MutableValueFlow) FavoritesViewModel.getUiStateHolder(favoritesViewModel)).getValue(), false, str, null, null, null, null, null, 125);
                    MutableValueFlow valueFlow = (MutableValueFlow) uiStateHolder;
                    valueFlow.getClass();
                    valueFlow.setValue(null, updated);
                    // Migration runs only when the old key is non-blank, is not the literal
                    // temp_user_key, and isSameUser links it to the new key; every other case
                    // loads favorites for the new key. Example: old key "temp_user_key", new key
                    // resolved from an account → loadFavorites(new key).
                    if (!StringsKt.isBlank(str2) && !str2.equals("temp_user_key") && FavoritesHelper.INSTANCE.isSameUser(str2, str)) {
                        FavoritesViewModel.migrateUserKeys(favoritesViewModel, str2, str);
                    } else {
                        favoritesViewModel.loadFavorites(str);
                    }
                }
                return UnitValue.INSTANCE;
            case 2:
                ((ResultHolder) this.target).result = obj;
                throw new SuspendSignal(this);
            case 3:
                PlayerSettingsState playerSettingsState = (PlayerSettingsState) obj;
                MoviesViewModel moviesViewModel = (MoviesViewModel) this.target;
                MoviesViewModel.applyParentalPin(moviesViewModel, playerSettingsState.getParentalPin());
                // The blocked VOD id list is turned into a set, then applyFilters combines it with
                // the current categories and the two parental flags. The returned set is treated
                // below as the set of blocked category ids.
                Set applyFilters = MoviesViewModel.applyFilters(moviesViewModel, ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(moviesViewModel)).getValue()).categories, playerSettingsState.getParentalControlsEnabled(), playerSettingsState.getAutoBlockAdultCategories(), CollectionsKt.toSet(playerSettingsState.getBlockedVodCategoryIdsList()));
                StateHolder stateHolder = MoviesViewModel.getStateHolder(moviesViewModel);
                // The next state is built from the current one, passing the parental flags, the
                // hide-locked flag, the blocked id set and the computed blocked set taken from
                // these settings.
                MoviesUiState updated2 = MoviesUiState.copy((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(moviesViewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, null, playerSettingsState.getParentalControlsEnabled(), playerSettingsState.getAutoBlockAdultCategories(), playerSettingsState.getHideLockedCategories(), CollectionsKt.toSet(playerSettingsState.getBlockedVodCategoryIdsList()), applyFilters, false, null, null, false, null, null, false, null, null, null, false, 268308479);
                MutableValueFlow valueFlow2 = (MutableValueFlow) stateHolder;
                valueFlow2.getClass();
                valueFlow2.setValue(null, updated2);
                CategoryItem categoryItem = ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(moviesViewModel)).getValue()).selected;
                // Re-selection is triggered only when a category is selected, its id is now in the
                // blocked set, and autoSelect is on. Example: selected A with A now blocked and
                // categories [A, B(allowed)] → B is selected. If every category is blocked, the
                // scan finds nothing and the selection stays.
                if (categoryItem != null && applyFilters.contains(categoryItem.getId()) && ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(moviesViewModel)).getValue()).autoSelect) {
                    // The selected category became locked: move to the first one still allowed
                    Object candidate;
                    Iterator it = ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(moviesViewModel)).getValue()).categories.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            candidate = null;
                            break;
                        }
                        candidate = it.next();
                        if (!applyFilters.contains(((CategoryItem) candidate).getId())) {
                            break;
                        }
                    }
                    CategoryItem categoryItem2 = (CategoryItem) candidate;
                    if (categoryItem2 != null) {
                        MoviesViewModel.selectCategoryById(moviesViewModel, categoryItem2.getId());
                    }
                }
                return UnitValue.INSTANCE;
            case 4:
                PlayerSettingsState playerSettingsState2 = (PlayerSettingsState) obj;
                PlayerViewModel playerViewModel = (PlayerViewModel) this.target;
                // The settings are stored first. Preferred languages are reapplied only when a
                // player exists, so with no player the stored settings are the only change.
                PlayerViewModel.setSettingsStateFor(playerViewModel, playerSettingsState2);
                ExoPlayer exoPlayer = PlayerViewModel.getPlayerFor(playerViewModel);
                if (exoPlayer != null) {
                    PlayerViewModel.applyPreferredLanguagesFor(playerViewModel, exoPlayer, playerSettingsState2);
                }
                return UnitValue.INSTANCE;
            case 5:
                LoadingProgress loadingProgress = (LoadingProgress) obj;
                PostLoginLoadingViewModel postLoginLoadingViewModel = (PostLoginLoadingViewModel) this.target;
                PostLoginLoadingViewModel.setLoadingProgress(postLoginLoadingViewModel, loadingProgress);
                // The item count comes from the first non-null list among primary, secondary and
                // tertiary, in that order, and is 0 when all three are null. Example: primary null
                // and secondary holding 12 items → size 12, and tertiary is never read.
                List<PlayerState> primaryItems = PostLoginLoadingViewModel.getTmdbRepository(postLoginLoadingViewModel).getPrimaryItems();
                int size;
                if (primaryItems != null) {
                    size = primaryItems.size();
                } else {
                    List<PlayerState> secondaryItems = PostLoginLoadingViewModel.getTmdbRepository(postLoginLoadingViewModel).getSecondaryItems();
                    if (secondaryItems != null) {
                        size = secondaryItems.size();
                    } else {
                        List<PlayerState> tertiaryItems = PostLoginLoadingViewModel.getTmdbRepository(postLoginLoadingViewModel).getTertiaryItems();
                        Integer boxInt = tertiaryItems != null ? Integer.valueOf(tertiaryItems.size()) : null;
                        size = boxInt != null ? boxInt.intValue() : 0;
                    }
                }
                // The active step is derived from the channel, movie and series counts plus the
                // refresh flag; its ordinal then picks the status label.
                LoadingStep resolveActiveStepFromStatic = PostLoginLoadingViewModel.resolveActiveStepFromStatic(postLoginLoadingViewModel, loadingProgress.channelCount, loadingProgress.movieCount, loadingProgress.seriesCount, PostLoginLoadingViewModel.isRefreshing(postLoginLoadingViewModel));
                int ordinal = resolveActiveStepFromStatic.ordinal();
                String str3;
                if (ordinal == 0) {
                    str3 = "Carregando TV ao vivo...";
                } else if (ordinal == 1) {
                    str3 = "Carregando Filmes...";
                } else if (ordinal == 2) {
                    str3 = "Carregando S\u00e9ries...";
                } else {
                    // Any ordinal beyond 3 has no label and throws NoWhenBranchMatchedException,
                    // so a new step value needs its own branch here.
                    if (ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    str3 = "Preparando uso...";
                }
                StateHolder stateFlow = PostLoginLoadingViewModel.getStateFlow(postLoginLoadingViewModel);
                // The next state takes the chosen label and the step list built from the active
                // step, the three counts, the item count and the refresh flag.
                PostLoginLoadingState updated3 = PostLoginLoadingState.copy$default((PostLoginLoadingState) ((MutableValueFlow) PostLoginLoadingViewModel.getStateFlow(postLoginLoadingViewModel)).getValue(), null, null, str3, false, null, PostLoginLoadingViewModel.buildStepsFor(postLoginLoadingViewModel, resolveActiveStepFromStatic, loadingProgress.channelCount, loadingProgress.movieCount, loadingProgress.seriesCount, size, PostLoginLoadingViewModel.isRefreshing(postLoginLoadingViewModel)), 123);
                MutableValueFlow valueFlow3 = (MutableValueFlow) stateFlow;
                valueFlow3.getClass();
                valueFlow3.setValue(null, updated3);
                return UnitValue.INSTANCE;
            default:
                // This branch is the series counterpart of kind 3 and uses the blocked series
                // category ids instead of the VOD ones. Kinds 6 and above also land here.
                PlayerSettingsState playerSettingsState3 = (PlayerSettingsState) obj;
                SeriesViewModel seriesViewModel = (SeriesViewModel) this.target;
                SeriesViewModel.applyParentalPin(seriesViewModel, playerSettingsState3.getParentalPin());
                Set applyFilters2 = SeriesViewModel.applyFilters(seriesViewModel, ((SeriesUiState) ((MutableValueFlow) SeriesViewModel.getStateHolder(seriesViewModel)).getValue()).categories, playerSettingsState3.getParentalControlsEnabled(), playerSettingsState3.getAutoBlockAdultCategories(), CollectionsKt.toSet(playerSettingsState3.getBlockedSeriesCategoryIdsList()));
                StateHolder stateHolder2 = SeriesViewModel.getStateHolder(seriesViewModel);
                SeriesUiState updated4 = SeriesUiState.copy((SeriesUiState) ((MutableValueFlow) SeriesViewModel.getStateHolder(seriesViewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, null, playerSettingsState3.getParentalControlsEnabled(), playerSettingsState3.getAutoBlockAdultCategories(), playerSettingsState3.getHideLockedCategories(), CollectionsKt.toSet(playerSettingsState3.getBlockedSeriesCategoryIdsList()), applyFilters2, false, null, null, false, null, null, false, null, null, null, false, 268308479);
                MutableValueFlow valueFlow4 = (MutableValueFlow) stateHolder2;
                valueFlow4.getClass();
                valueFlow4.setValue(null, updated4);
                CategoryItem categoryItem3 = ((SeriesUiState) ((MutableValueFlow) SeriesViewModel.getStateHolder(seriesViewModel)).getValue()).selected;
                // Same trigger as the movies branch: only a selection that is now blocked, with
                // autoSelect on, starts the scan for the first allowed category.
                if (categoryItem3 != null && applyFilters2.contains(categoryItem3.getId()) && ((SeriesUiState) ((MutableValueFlow) SeriesViewModel.getStateHolder(seriesViewModel)).getValue()).autoSelect) {
                    // The selected category became locked: move to the first one still allowed
                    Object candidate2;
                    Iterator it2 = ((SeriesUiState) ((MutableValueFlow) SeriesViewModel.getStateHolder(seriesViewModel)).getValue()).categories.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            candidate2 = null;
                            break;
                        }
                        candidate2 = it2.next();
                        if (!applyFilters2.contains(((CategoryItem) candidate2).getId())) {
                            break;
                        }
                    }
                    CategoryItem categoryItem4 = (CategoryItem) candidate2;
                    if (categoryItem4 != null) {
                        SeriesViewModel.selectCategoryById(seriesViewModel, categoryItem4.getId());
                    }
                }
                return UnitValue.INSTANCE;
        }
    }
}
