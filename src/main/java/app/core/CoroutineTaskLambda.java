/*
 * Runs one of many small suspend blocks in a single class, chosen by the integer $state and fed by
 * two held values, $data and captured. The coroutine machinery calls invoke, which calls create to
 * get a fresh instance bound to the continuation and then runs invokeSuspend on that instance. In
 * states 0, 9, 10, 13 and 20, create also stores invoke's first argument in $data, so those blocks
 * can read the incoming AccountsState, LiveFavoritesState or scope. The blocks either rebuild a
 * stored protobuf state and return it, filter a list, write a new UI state into a view model and
 * launch loaders, run a network call, or invoke a callback when a State value allows it.
 */
package app.core;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.torbevio.cbplayer.core.cache.Account;
import com.torbevio.cbplayer.core.cache.AccountsState;
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem;
import com.torbevio.cbplayer.core.cache.LiveFavoritesState;
import com.torbevio.cbplayer.core.cache.UserLiveFavorites;
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService;
import com.torbevio.cbplayer.core.favorites.RestoreResponse;
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel;
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel;
import com.torbevio.cbplayer.feature.favorites.FavoritesViewModel;
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;
import com.torbevio.cbplayer.feature.login.LoginViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.player.PlayerViewModel;
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;
import com.torbevio.cbplayer.feature.settings.SettingsViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.collections.CollectionsKt;

/**
 * A SuspendLambda of arity two whose body is picked by $state; both the receiver and the
 * continuation arrive through invoke, so one class serves every block below.
 */
public final class CoroutineTaskLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    // Selects which of the bundled suspend blocks this instance runs.
    public final int $state;
    /**
     * Fixed at construction; its type depends on $state, for example an Account in state 0, a
     * LiveFavoriteRequest in state 9 or a State whose value gates a callback in states 2, 16, 18,
     * 21 and 22.
     */
    public final Object captured;
    /**
     * Mutable because create writes the incoming receiver here for states 0, 9, 10, 13 and 20; in
     * the other states the constructor sets it and it keeps the first held value, such as a view
     * model, callback or URL string.
     */
    public Object $data;

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch ($state) {
            case 0:
                {
                    // For state 0, value is the AccountsState passed by invoke; placing it in
                    // $data lets invokeSuspend read the current accounts.
                    CoroutineTaskLambda lambda = new CoroutineTaskLambda((Account) this.captured, continuation, 0);
                    lambda.$data = value;
                    return lambda;
                }
            case 1:
                return new CoroutineTaskLambda((MutableState) this.$data, (MutableState) this.captured, continuation, 1);
            case 2:
                return new CoroutineTaskLambda((Function0) this.$data, (State) this.captured, continuation, 2);
            case 3:
                return new CoroutineTaskLambda((ContentDetailsViewModel) this.$data, (PlayerState) this.captured, continuation, 3);
            case 4:
                return new CoroutineTaskLambda((List) this.$data, (MutableState) this.captured, continuation, 4);
            case 5:
                return new CoroutineTaskLambda((EpisodeSelectionViewModel) this.$data, (PlayerState) this.captured, continuation, 5);
            case 6:
                return new CoroutineTaskLambda((String) this.$data, (FavoritesBackupService) this.captured, continuation, 6);
            case 7:
                return new CoroutineTaskLambda((FavoritesViewModel) this.$data, (FavoritesTab) this.captured, continuation, 7);
            case 9:
                {
                    CoroutineTaskLambda lambda = new CoroutineTaskLambda((LiveFavoriteRequest) this.captured, continuation, 9);
                    lambda.$data = value;
                    return lambda;
                }
            case 10:
                {
                    CoroutineTaskLambda lambda = new CoroutineTaskLambda((LiveTVViewModel) this.captured, continuation, 10);
                    lambda.$data = value;
                    return lambda;
                }
            case 11:
                return new CoroutineTaskLambda((LoginViewModel) this.$data, (SwitchAccountRequest) this.captured, continuation, 11);
            case 12:
                return new CoroutineTaskLambda((MoviesViewModel) this.$data, (String) this.captured, continuation, 12);
            case 13:
                {
                    CoroutineTaskLambda lambda = new CoroutineTaskLambda((MoviesViewModel) this.captured, continuation, 13);
                    lambda.$data = value;
                    return lambda;
                }
            case 14:
                // State 14 goes through the dedicated constructor, which fixes $state to 14 itself
                // instead of taking it as an argument.
                return new CoroutineTaskLambda((Function1) this.$data, (MutableState) this.captured, continuation);
            case 15:
                return new CoroutineTaskLambda((OsdViewModel) this.$data, (OsdEvent) this.captured, continuation, 15);
            case 16:
                return new CoroutineTaskLambda((Function0) this.$data, (State) this.captured, continuation, 16);
            case 17:
                return new CoroutineTaskLambda((String) this.$data, (PlayerViewModel) this.captured, continuation, 17);
            case 18:
                return new CoroutineTaskLambda((Function0) this.$data, (State) this.captured, continuation, 18);
            case 19:
                return new CoroutineTaskLambda((SeriesViewModel) this.$data, (String) this.captured, continuation, 19);
            case 20:
                {
                    CoroutineTaskLambda lambda = new CoroutineTaskLambda((SeriesViewModel) this.captured, continuation, 20);
                    lambda.$data = value;
                    return lambda;
                }
            case 21:
                return new CoroutineTaskLambda((Function1) this.$data, (State) this.captured, continuation, 21);
            case 22:
                return new CoroutineTaskLambda((Function0) this.$data, (State) this.captured, continuation, 22);
            case 23:
                return new CoroutineTaskLambda((SettingsViewModel) this.$data, (Account) this.captured, continuation, 23);
            // Any $state with no case of its own drops into the state-24 branch and builds an
            // instance with 24, which then runs SettingsViewModel.handleInput.
            default:
            case 24:
                return new CoroutineTaskLambda((SettingsViewModel) this.$data, (String) this.captured, continuation, 24);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$state) {
            case 0:
                // The returned value is the AccountsState from invokeSuspend, either the input
                // unchanged or a rebuilt copy with an active account.
                return ((CoroutineTaskLambda) create((AccountsState) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 1:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    // In these states the block's result is discarded; the caller only ever sees
                    // Unit.
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 5:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 6:
                return ((CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 7:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 9:
                // Returns the rebuilt LiveFavoritesState so the caller gets the updated message
                // instead of Unit.
                return ((CoroutineTaskLambda) create((LiveFavoritesState) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 10:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 11:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 12:
                // Returns the filtered movie collection built in invokeSuspend.
                return ((CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 13:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 14:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 15:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 16:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 17:
                // Returns the boxed Integer from Log.w at the end of the stream probe.
                return ((CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 18:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 19:
                return ((CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 20:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 21:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 22:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            case 23:
                {
                    CoroutineTaskLambda lambda = (CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2);
                    Unit unit = UnitValue.INSTANCE;
                    lambda.invokeSuspend(unit);
                    return unit;
                }
            default:
            case 24:
                return ((CoroutineTaskLambda) create((CoroutineScopeOwner) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int label = this.$state;
            // Only state 23 uses this; it stays null unless the provisioning reply parses.
            DeviceProvisionResponse provisionResponse = null;
            // Shared return value for the branches that act only by side effect.
            Unit unit = UnitValue.INSTANCE;
            Object capturedValue = this.captured;
            switch (label) {
                case 0:
                    {
                        // Makes the account active when no active account is set and it is in the list.
                        Account account = (Account) capturedValue;
                        Coroutines.throwOnFailure(result);
                        AccountsState state = (AccountsState) this.$data;
                        GeneratedMessageLite updated = state;
                        // The account is considered only when the stored active id is empty or
                        // whitespace; a set id leaves the state as it came in.
                        if (StringsKt.isBlank(state.getActiveAccountId())) {
                            List<Account> accountsList = state.getAccountsList();
                            // With an empty list nothing is searched and the state is returned
                            // unchanged.
                            if (!accountsList.isEmpty()) {
                                Iterator<Account> iterator = accountsList.iterator();
                                do {
                                    if (!iterator.hasNext()) {
                                        // Reached when the loop runs out without an id match, so
                                        // an account absent from the list never becomes active.
                                        return updated;
                                    }
                                } while (!Intrinsics.areEqual(iterator.next().getId(), account.getId()));
                                // Protobuf messages are immutable, so the active id is set on a
                                // builder and a new message replaces the local reference; e.g.
                                // accounts [a, b], blank active id and captured b: the second
                                // iteration matches and the result has active id b.
                                AccountsState.Builder builder = (AccountsState.Builder) updated.toBuilder();
                                builder.setActiveAccountId(account.getId());
                                updated = builder.build();
                            }
                        }
                        return updated;
                    }
                case 1:
                    // Resets the long value to 0 and the flag to false, in that order, with no
                    // condition.
                    Coroutines.throwOnFailure(result);
                    ((MutableState) this.$data).setValue(0L);
                    ((MutableState) capturedValue).setValue(Boolean.FALSE);
                    return unit;
                case 2:
                    Coroutines.throwOnFailure(result);
                    // The callback runs only while the State holds true; false skips it and the
                    // block still returns Unit.
                    if ((Boolean) ((State) capturedValue).getValue()) {
                        ((Function0) this.$data).invoke();
                    }
                    return unit;
                case 3:
                    Coroutines.throwOnFailure(result);
                    ((ContentDetailsViewModel) this.$data).onContentSelected((PlayerState) capturedValue);
                    return unit;
                case 4:
                    Coroutines.throwOnFailure(result);
                    // The flag is cleared only for an empty list; a non-empty list leaves it as it
                    // is.
                    if (((List) this.$data).isEmpty()) {
                        ((MutableState) capturedValue).setValue(Boolean.FALSE);
                    }
                    return unit;
                case 5:
                    Coroutines.throwOnFailure(result);
                    ((EpisodeSelectionViewModel) this.$data).selectContent((PlayerState) capturedValue);
                    return unit;
                case 6:
                    {
                        // Produces one of three outcomes: RestoreFailure with a reason,
                        // RestoreSuccess with the favorites, or RestoreNoBackup.
                        String fallbackError = "unknown_error";
                        Coroutines.throwOnFailure(result);
                        try {
                            String request = (String) this.$data;
                            // $data is the request string; a blank body skips parsing and falls
                            // through to RestoreNoBackup.
                            String body = NetworkBridge.INSTANCE.performFavoritesBackupGet(request);
                            if (!StringsKt.isBlank(body)) {
                                // The Gson instance held by the captured FavoritesBackupService
                                // turns the body into a RestoreResponse.
                                RestoreResponse response = ((FavoritesBackupService) capturedValue).gson
                                        .fromJson(body, RestoreResponse.class);
                                Boolean success = response.getSuccess();
                                Boolean yes = Boolean.TRUE;
                                // Success must equal Boolean.TRUE; both null and false count as
                                // failure, reported with the server's error text or
                                // "unknown_error" when that text is null.
                                if (!Intrinsics.areEqual(success, yes)) {
                                    String error = response.getError();
                                    String message = error == null ? "unknown_error" : error;
                                    return new RestoreFailure(message);
                                }
                                // A successful reply gives favorites only when has_backup is true
                                // and the list is non-null; otherwise execution falls through to
                                // RestoreNoBackup.
                                if (Intrinsics.areEqual(response.getHas_backup(), yes) && response.getFavorites() != null) {
                                    response.getFavorites().size();
                                    return new RestoreSuccess(response.getFavorites());
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.getMessage();
                            return new RestoreFailure("json_parse_error");
                        } catch (Exception e) {
                            e.getMessage();
                            String message;
                            return new RestoreFailure((message = e.getMessage()) != null ? message : fallbackError);
                        }
                        // Reached for a blank body or a successful reply without a usable backup.
                        return RestoreNoBackup.INSTANCE;
                    }
                case 7:
                    Coroutines.throwOnFailure(result);
                    ((FavoritesViewModel) this.$data).selectTab((FavoritesTab) capturedValue);
                    return unit;
                case 9:
                    {
                        // Puts the requested channel first in the user's live favorites.
                        Coroutines.throwOnFailure(result);
                        // $data holds the LiveFavoritesState given by invoke through create.
                        LiveFavoritesState state = (LiveFavoritesState) this.$data;
                        LiveFavoriteRequest request = (LiveFavoriteRequest) capturedValue;
                        String userId = request.userId;
                        // A user with no entry gets the default empty instance, so a first
                        // favorite still works.
                        UserLiveFavorites favoritesByUserOrDefault = state.getFavoritesByUserOrDefault(userId,
                                UserLiveFavorites.getDefaultInstance());
                        List<LiveFavoriteItem> itemsList = favoritesByUserOrDefault.getItemsList();
                        // Keeps only the existing items accepted by a LiveFavoriteFilter built
                        // from the request, in their original order, as a mutable list.
                        List items = SequencesKt.toMutableList(SequencesKt.filter(CollectionsKt.asSequence(itemsList),
                                new LiveFavoriteFilter(request, 0)));
                        LiveFavoriteItem.Builder itemBuilder = LiveFavoriteItem.newBuilder();
                        itemBuilder.setStreamId(request.streamId);
                        itemBuilder.setName(request.name);
                        String logo = request.logo;
                        // Protobuf setters reject null, so a missing logo is stored as an empty
                        // string.
                        itemBuilder.setLogo(logo == null ? "" : logo);
                        itemBuilder.setCategoryId(request.categoryId);
                        itemBuilder.setUserId(request.userId);
                        // Index 0 puts the new item ahead of all kept items; e.g. kept [x, y]
                        // becomes [new, x, y].
                        items.add(0, itemBuilder.build());
                        UserLiveFavorites.Builder favoritesBuilder = favoritesByUserOrDefault.toBuilder();
                        // Clearing before addAllItems replaces the user's whole list instead of
                        // appending to the old one.
                        favoritesBuilder.clearItems();
                        favoritesBuilder.addAllItems(items);
                        LiveFavoritesState.Builder stateBuilder = state.toBuilder();
                        // Writes only this user's map entry; other users' favorites in the state
                        // are carried over by toBuilder.
                        stateBuilder.putFavoritesByUser(userId, (UserLiveFavorites) favoritesBuilder.build());
                        return stateBuilder.build();
                    }
                case 10:
                    {
                        Coroutines.throwOnFailure(result);
                        // $data is the scope handed to invoke, used below to launch the loaders.
                        CoroutineScopeOwner scope = (CoroutineScopeOwner) this.$data;
                        LiveTVViewModel model = (LiveTVViewModel) capturedValue;
                        MutableStateHolder holder = LiveTVViewModel.mutableUiState(model);
                        // Copies the current UI state, taking the explicit values given here, and
                        // passes a trailing integer to copy alongside them.
                        LiveTVUiState uiState = LiveTVUiState.copy((LiveTVUiState) ((StateHolderImpl) LiveTVViewModel.mutableUiState(model)).getValue(), null, null, null, null, null,
                                null, null, null, true, true, false, null, null, null, false, false, null, null, false,
                                false, false, false, null, null, false, null, null, 134216959);
                        StateHolderImpl holderImpl = (StateHolderImpl) holder;
                        // The new state is published before the loaders start, so the UI sees it
                        // before any loaded data arrives.
                        holderImpl.updateState(null, uiState);
                        // Two LiveTVLoadTask jobs, variants 2 and 3, are launched in the same
                        // scope and run independently of each other.
                        Launchers.launch(scope, null, new LiveTVLoadTask(model, null, 2), 3);
                        Launchers.launch(scope, null, new LiveTVLoadTask(model, null, 3), 3);
                        return unit;
                    }
                case 11:
                    {
                        SwitchAccountRequest request = (SwitchAccountRequest) capturedValue;
                        Coroutines.throwOnFailure(result);
                        LoginViewModel model = (LoginViewModel) this.$data;
                        MutableStateHolder holder = LoginViewModel.mutableUiState(model);
                        // First update happens outside the try, so it stands even if the switch
                        // below fails.
                        LoginUiState uiState = LoginUiState.copy((LoginUiState) ((StateHolderImpl) LoginViewModel.mutableUiState(model)).getValue(), null, null, false, null, null,
                                null, null, null, null, null, false, true, null, null, 57343);
                        StateHolderImpl holderImpl = (StateHolderImpl) holder;
                        holderImpl.updateState(null, uiState);
                        try {
                            MutableStateHolder switchHolder = LoginViewModel.mutableUiState(model);
                            // Carries the request's serverUrl, username, password and accountId
                            // into the UI state before login, so performLogin reads them from that
                            // state.
                            LoginUiState switchedState = LoginUiState.copy((LoginUiState) ((StateHolderImpl) LoginViewModel.mutableUiState(model)).getValue(), request.serverUrl, request.username, false, null, null,
                                    null, null, null, null, null, false, false, request.password, request.accountId, 4092);
                            StateHolderImpl switchHolderImpl = (StateHolderImpl) switchHolder;
                            switchHolderImpl.updateState(null, switchedState);
                            // Starts the login with the tag "account_switch".
                            LoginViewModel.performLogin(model, "account_switch");
                        } catch (Exception e) {
                            e.getMessage();
                            MutableStateHolder errorHolder = LoginViewModel.mutableUiState(model);
                            LoginUiState errorState = LoginUiState.copy((LoginUiState) ((StateHolderImpl) LoginViewModel.mutableUiState(model)).getValue(), null, null, false, null, null,
                                    null, "Erro ao trocar conta: " + e.getMessage(), null, null, null,
                                    false, false, null, null, 57279);
                            StateHolderImpl errorHolderImpl = (StateHolderImpl) errorHolder;
                            errorHolderImpl.updateState(null, errorState);
                        }
                        return unit;
                    }
                case 12:
                    {
                        Coroutines.throwOnFailure(result);
                        // Keeps each movie whose category id equals the captured id, using
                        // Intrinsics.areEqual so a null id on either side compares without
                        // throwing.
                        Iterable iterable = MoviesViewModel.allMovies((MoviesViewModel) this.$data);
                        String categoryId = (String) capturedValue;
                        Collection collection = new ArrayList<>();
                        for (Object item : iterable) {
                            if (Intrinsics.areEqual(((app.Movie) item).getCategoryId(), categoryId)) {
                                collection.add(item);
                            }
                        }
                        // Returns a new ArrayList in source order; e.g. categories 5, 7, 5 with id
                        // 5 give the first and third movies.
                        return collection;
                    }
                case 13:
                    {
                        Coroutines.throwOnFailure(result);
                        // The scope comes from create through invoke, as in state 10.
                        CoroutineScopeOwner scope = (CoroutineScopeOwner) this.$data;
                        MoviesViewModel model = (MoviesViewModel) capturedValue;
                        MutableStateHolder holder = MoviesViewModel.mutableUiState(model);
                        MoviesUiState uiState = MoviesUiState.copy((MoviesUiState) ((StateHolderImpl) MoviesViewModel.mutableUiState(model)).getValue(), null, null, true, null, null,
                                null, null, false, false, 0, 0, null, false, false, false, null, null, false, null,
                                null, false, null, null, false, null, null, null, false, 268435451);
                        StateHolderImpl holderImpl = (StateHolderImpl) holder;
                        // Publishes the updated state before the two MoviesViewModelTask jobs,
                        // variants 2 and 3, are launched.
                        holderImpl.updateState(null, uiState);
                        Launchers.launch(scope, null, new MoviesViewModelTask(model, 2), 3);
                        Launchers.launch(scope, null, new MoviesViewModelTask(model, 3), 3);
                        return unit;
                    }
                case 14:
                    {
                        // Submits the code once four characters have been entered.
                        Coroutines.throwOnFailure(result);
                        State state = (MutableState) capturedValue;
                        // Only an exact length of 4 triggers; shorter input waits, and a fifth
                        // character does not trigger it again.
                        if (((String) state.getValue()).length() == 4) {
                            ((Function1) this.$data).invoke((String) state.getValue());
                        }
                        return unit;
                    }
                case 15:
                    Coroutines.throwOnFailure(result);
                    ((OsdViewModel) this.$data).onEvent((OsdEvent) capturedValue);
                    return unit;
                case 16:
                    Coroutines.throwOnFailure(result);
                    // Same gate as state 2: the callback runs only while the State is true.
                    if ((Boolean) ((State) capturedValue).getValue()) {
                        ((Function0) this.$data).invoke();
                    }
                    return unit;
                case 17:
                    {
                        // Fetches the first bytes of the stream and logs what came back.
                        PlayerViewModel model = (PlayerViewModel) capturedValue;
                        // $data is the stream URL; the labelled blocks below route errors so that
                        // the connection is disconnected before anything is rethrown or logged.
                        Coroutines.throwOnFailure(result);
                        int logResult;
                        // On the path that leaves "done", logResult is the success log; on the
                        // path that leaves "failed", it is the failure log written after that
                        // block.
                        done: {
                            Throwable failure;
                            failed: {
                                HttpURLConnection connection;
                                Throwable pending;
                                // Leaving this block with pending set disconnects the connection
                                // and rethrows pending; if it is an Exception it is then logged as
                                // a failure.
                                disconnectAndRethrow: {
                                    int responseCode;
                                    String contentType;
                                    byte[] firstBytes;
                                    bytesRead: {
                                        InputStream inputStream;
                                        try {
                                            connection = (HttpURLConnection) new URL((String) this.$data).openConnection();
                                            // Redirects are not followed, so a redirect shows up
                                            // as its own response code in the log.
                                            connection.setInstanceFollowRedirects(false);
                                            connection.setRequestMethod("GET");
                                            // Both timeouts are 8000 ms, bounding how long the
                                            // probe can block on connect and on each read.
                                            connection.setConnectTimeout(8000);
                                            connection.setReadTimeout(8000);
                                            connection.setRequestProperty("Accept", "*/*");
                                            String userAgent = app.StreamHeaders.INSTANCE.getUserAgent();
                                            connection.setRequestProperty("User-Agent",
                                                    userAgent == null
                                                    ? "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
                                                    : userAgent);
                                            // Asking for identity encoding keeps the logged bytes
                                            // uncompressed, as the server sent them.
                                            connection.setRequestProperty("Accept-Encoding", "identity");
                                            // Requests only the first 256 bytes; a server that
                                            // ignores Range still gets at most one 256-byte read
                                            // below.
                                            connection.setRequestProperty("Range", "bytes=0-255");
                                            try {
                                                responseCode = connection.getResponseCode();
                                                contentType = connection.getHeaderField("Content-Type");
                                                try {
                                                    // HttpURLConnection throws here for error statuses,
                                                    // so the error stream is read instead; if that is
                                                    // also null, an empty byte array is logged.
                                                    inputStream = connection.getInputStream();
                                                } catch (Exception e) {
                                                    inputStream = connection.getErrorStream();
                                                }
                                                if (inputStream == null) {
                                                    firstBytes = new byte[0];
                                                    break bytesRead;
                                                }
                                            } catch (Throwable e) {
                                                pending = e;
                                                break disconnectAndRethrow;
                                            }
                                        } catch (Exception e) {
                                            failure = e;
                                            break failed;
                                        }
                                        try {
                                            byte[] buffer = new byte[256];
                                            // A single read of up to 256 bytes; it may return
                                            // fewer, so the copy is trimmed to count, e.g. 188
                                            // bytes read give a 188-byte array, and -1 or 0 gives
                                            // an empty one.
                                            int count = inputStream.read(buffer);
                                            if (count > 0) {
                                                firstBytes = Arrays.copyOf(buffer, count);
                                            } else {
                                                firstBytes = new byte[0];
                                            }
                                        } catch (Throwable readError) {
                                            // A read failure closes the stream through
                                            // closeFinally, which records close errors alongside
                                            // readError, then leaves through disconnectAndRethrow.
                                            try {
                                                throw readError;
                                            } catch (Throwable rethrown) {
                                                try {
                                                    try {
                                                        CloseableKt.closeFinally(inputStream, readError);
                                                        throw rethrown;
                                                    } catch (Throwable closeError) {
                                                        pending = closeError;
                                                        break disconnectAndRethrow;
                                                    }
                                                } catch (Exception closeFailure) {
                                                    failure = closeFailure;
                                                    break failed;
                                                }
                                            }
                                        }
                                        try {
                                            try {
                                                // Normal path closes the stream before logging; a
                                                // close failure takes the same error routes as a
                                                // read failure.
                                                inputStream.close();
                                            } catch (Throwable e) {
                                                pending = e;
                                                break disconnectAndRethrow;
                                            }
                                        } catch (Exception e) {
                                            failure = e;
                                            break failed;
                                        }
                                    }
                                    try {
                                        try {
                                            // Logs the status code, content type and the captured
                                            // bytes as rendered by PlayerViewModel.toHex and
                                            // toPrintable.
                                            logResult = Log.w("PlayerViewModel",
                                                    "\ud83e\uddea Probe stream: code=" + responseCode + " contentType="
                                                    + contentType + " firstBytesHex=" + PlayerViewModel.toHex(model, firstBytes, 32)
                                                    + " firstBytesText='" + PlayerViewModel.toPrintable(model, firstBytes, 80) + "'");
                                        } catch (Throwable e) {
                                            pending = e;
                                            break disconnectAndRethrow;
                                        }
                                    } catch (Exception e) {
                                        failure = e;
                                        break failed;
                                    }
                                    // After a successful log the connection is disconnected, and
                                    // an exception from disconnect is ignored on the way out.
                                    try {
                                        connection.disconnect();
                                        break done;
                                    } catch (Exception e) {
                                        break done;
                                    }
                                }
                                // Disconnect errors are swallowed so that the original pending
                                // throwable is the one rethrown; an Exception is caught and
                                // logged, while other throwables leave invokeSuspend.
                                try {
                                    try {
                                        connection.disconnect();
                                    } catch (Exception e) {}
                                    throw pending;
                                } catch (Exception e) {
                                    failure = e;
                                }
                            }
                            // Logs only the failure's message, which can be null.
                            logResult = Log.w("PlayerViewModel", "\ud83e\uddea Probe stream falhou: " + failure.getMessage());
                        }
                        // Returns the log call's int result boxed, which invoke passes straight
                        // back to the caller.
                        return new Integer(logResult);
                    }
                case 18:
                    Coroutines.throwOnFailure(result);
                    // The callback runs only once the captured loading state reports isDone.
                    if (((PostLoginLoadingState) ((State) capturedValue).getValue()).isDone) {
                        ((Function0) this.$data).invoke();
                    }
                    return unit;
                case 19:
                    {
                        Coroutines.throwOnFailure(result);
                        // Same category filter as state 12, applied to the series list.
                        Iterable iterable = SeriesViewModel.allSeries((SeriesViewModel) this.$data);
                        String categoryId = (String) capturedValue;
                        Collection collection = new ArrayList<>();
                        for (Object item : iterable) {
                            if (Intrinsics.areEqual(((app.Series) item).getCategoryId(), categoryId)) {
                                collection.add(item);
                            }
                        }
                        return collection;
                    }
                case 20:
                    {
                        Coroutines.throwOnFailure(result);
                        // Same sequence as state 13 for series: update the UI state first, then
                        // launch SeriesLoadTask variants 2 and 3 in the given scope.
                        CoroutineScopeOwner scope = (CoroutineScopeOwner) this.$data;
                        SeriesViewModel model = (SeriesViewModel) capturedValue;
                        MutableStateHolder holder = SeriesViewModel.mutableUiState(model);
                        SeriesUiState uiState = SeriesUiState.copy((SeriesUiState) ((StateHolderImpl) SeriesViewModel.mutableUiState(model)).getValue(), null, null, true, null, null,
                                null, null, false, false, 0, 0, null, false, false, false, null, null, false, null,
                                null, false, null, null, false, null, null, null, false, 268435451);
                        StateHolderImpl holderImpl = (StateHolderImpl) holder;
                        holderImpl.updateState(null, uiState);
                        Launchers.launch(scope, null, new SeriesLoadTask(model, null, 2), 3);
                        Launchers.launch(scope, null, new SeriesLoadTask(model, null, 3), 3);
                        return unit;
                    }
                case 21:
                    Coroutines.throwOnFailure(result);
                    // Calls the callback with false only while the dialog is visible; with the
                    // dialog hidden nothing happens.
                    if (((SettingsUiState) ((State) capturedValue).getValue()).dialogVisible) {
                        ((Function1) this.$data).invoke(Boolean.FALSE);
                    }
                    return unit;
                case 22:
                    {
                        Coroutines.throwOnFailure(result);
                        State state = (State) capturedValue;
                        // Runs the action only when it is requested and not already running, so a
                        // repeated request during a run does not start a second one.
                        if (((SettingsUiState) state.getValue()).actionRequested && !((SettingsUiState) state.getValue()).actionRunning) {
                            ((Function0) this.$data).invoke();
                        }
                        return unit;
                    }
                case 23:
                    {
                        // Removes this device's provisioning for the account.
                        Account account = (Account) capturedValue;
                        Coroutines.throwOnFailure(result);
                        try {
                            // The device id comes from the view model's device id source and is
                            // paired with the account's username and server URL.
                            String deviceId = SettingsViewModel.deviceIdSource((SettingsViewModel) this.$data).getDeviceId();
                            account.getUsername();
                            DeviceProvisionRequest request = new DeviceProvisionRequest(deviceId, account.getUsername(), account.getServerUrl());
                            String json = new Gson().toJson(request);
                            // The request is sent as Gson-serialised JSON through NetworkBridge,
                            // and the reply comes back as a string.
                            String reply = NetworkBridge.INSTANCE.performDeviceProvisionDelete(json);
                            // Case-sensitive check for a quoted error key; a reply containing it
                            // is not parsed.
                            if (!StringsKt.contains(reply, "\"error\"", false)) {
                                try {
                                    // A reply that fails to parse leaves provisionResponse null
                                    // and processing continues.
                                    provisionResponse = new Gson().fromJson(reply, DeviceProvisionResponse.class);
                                } catch (Exception e) {}
                                if ((provisionResponse == null || !provisionResponse.isSuccess()) && provisionResponse != null) {
                                    provisionResponse.getError();
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        return unit;
                    }
                default:
                case 24:
                    Coroutines.throwOnFailure(result);
                    // Returns whatever handleInput produces for the captured input string, and
                    // invoke passes it on unchanged.
                    return SettingsViewModel.handleInput((SettingsViewModel) this.$data, (String) capturedValue);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged through the generic helper, without
            // wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used only for state 14; it fixes $state itself instead of taking it as an argument.
     */
    public CoroutineTaskLambda(Function1 block, MutableState state, Continuation continuation) {
        super(2, continuation);
        $state = 14;
        $data = block;
        captured = state;
    }

    /**
     * Arity 2 matches Function2; first goes to $data and second to captured.
     */
    public CoroutineTaskLambda(Object first, Object second, Continuation continuation, int state) {
        super(2, continuation);
        $state = state;
        $data = first;
        captured = second;
    }

    /**
     * Leaves $data null, so these instances must go through create, which fills $data from the
     * incoming value before invokeSuspend reads it.
     */
    public CoroutineTaskLambda(Object value, Continuation continuation, int state) {
        super(2, continuation);
        $state = state;
        captured = value;
    }

    /**
     * The cast to T is erased at run time, so any throwable, checked or not, is thrown as is; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
