/*
 * Packs many small Kotlin suspend actions into one coroutine class, with cseIndex choosing which
 * one runs. invoke calls create to build a fresh instance with the same three captured objects
 * (value, owner, arg) and the caller's continuation, then runs invokeSuspend on it. Some actions
 * react to UI state: settings navigation or restart, a details request, OSD entry selection and a
 * live stream field update. Others launch one child coroutine per item for series, movies or
 * favorites, or two load steps. One works out the OSD group and entry positions, and one rebuilds
 * an AccountsState with one account replaced and made active.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.torbevio.cbplayer.MainActivity;
import com.torbevio.cbplayer.core.cache.Account;
import com.torbevio.cbplayer.core.cache.AccountsState;
import com.torbevio.cbplayer.core.favorites.FavoriteItem;
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel;
import com.torbevio.cbplayer.feature.favorites.FavoritesViewModel;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import com.torbevio.cbplayer.feature.player.PlayerViewModel;
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;
import com.torbevio.cbplayer.feature.settings.SettingsViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SuspendActions extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Picks the action; create passes it on so the copy runs the same branch. Any index without
     * its own case in create is treated as 12, the settings-navigation default.
     */
    public final int cseIndex;
    /**
     * Not final because, for cases 0, 4, 5, 6 and 10, create stores the invoke argument here after
     * construction. That argument is the AccountsState in case 0 and the coroutine scope in the
     * others. The remaining cases keep a captured view model, callback or stream here instead.
     */
    public Object value;
    public final Object arg;
    public final Object owner;

    /**
     * Case 7 constructor: value is the OSD view model, arg the group key, and owner the entry
     * whose position is wanted.
     */
    public SuspendActions(final OsdEntry entry, final OsdViewModel model, final String groupKey, final Continuation continuation) {
        super(2, continuation);
        this.cseIndex = 7;
        this.value = model;
        this.arg = groupKey;
        this.owner = entry;
    }

    @Override
    public final Continuation create(final Object value, final Continuation continuation) {
        SuspendActions continuation2;
        switch (this.cseIndex) {
            default: {
                continuation2 = new SuspendActions((SettingsViewModel)this.value, (SimpleCallback)this.owner, (State)this.arg, continuation, 12);
                break;
            }
            case 11: {
                continuation2 = new SuspendActions((SettingsViewModel)this.value, (Context)this.owner, (State)this.arg, continuation, 11);
                break;
            }
            case 10: {
                continuation2 = new SuspendActions((List)this.owner, (SeriesViewModel)this.arg, continuation, 10);
                continuation2.value = value;
                break;
            }
            case 9: {
                continuation2 = new SuspendActions((PlayerViewModel)this.value, (PlaybackChannel)this.owner, (String)this.arg, continuation, 9);
                break;
            }
            case 8: {
                continuation2 = new SuspendActions((OsdViewModel)this.value, (OsdEntry)this.owner, (State)this.arg, continuation, 8);
                break;
            }
            case 7: {
                final OsdViewModel osdViewModel = (OsdViewModel)this.value;
                final String groupKey = (String)this.arg;
                continuation2 = new SuspendActions((OsdEntry)this.owner, osdViewModel, groupKey, continuation);
                break;
            }
            case 6: {
                continuation2 = new SuspendActions((List)this.owner, (MoviesViewModel)this.arg, continuation, 6);
                continuation2.value = value;
                break;
            }
            case 5: {
                continuation2 = new SuspendActions((LoadTarget)this.owner, (LoadContext)this.arg, continuation, 5);
                continuation2.value = value;
                break;
            }
            case 4: {
                continuation2 = new SuspendActions((List)this.owner, (FavoritesViewModel)this.arg, continuation, 4);
                continuation2.value = value;
                break;
            }
            case 2: {
                continuation2 = new SuspendActions((StreamTarget)this.value, (MutableState)this.owner, (MutableState)this.arg, continuation, 2);
                break;
            }
            case 1: {
                continuation2 = new SuspendActions((ItemCallback)this.value, (ContentDetailsViewModel)this.owner, (State)this.arg, continuation, 1);
                break;
            }
            case 0: {
                continuation2 = new SuspendActions((Account)this.owner, (String)this.arg, continuation, 0);
                continuation2.value = value;
                break;
            }
        }
        return continuation2;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.cseIndex) {
            default: {
                final SuspendActions suspendActions10 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue10 = UnitValue.INSTANCE;
                suspendActions10.invokeSuspend(unitValue10);
                return unitValue10;
            }
            case 11: {
                final SuspendActions suspendActions = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue = UnitValue.INSTANCE;
                suspendActions.invokeSuspend(unitValue);
                return unitValue;
            }
            case 10: {
                final SuspendActions suspendActions2 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue2 = UnitValue.INSTANCE;
                suspendActions2.invokeSuspend(unitValue2);
                return unitValue2;
            }
            case 9: {
                final SuspendActions suspendActions3 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue3 = UnitValue.INSTANCE;
                suspendActions3.invokeSuspend(unitValue3);
                return unitValue3;
            }
            case 8: {
                final SuspendActions suspendActions4 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue4 = UnitValue.INSTANCE;
                suspendActions4.invokeSuspend(unitValue4);
                return unitValue4;
            }
            case 7: {
                return ((SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2)).invokeSuspend(UnitValue.INSTANCE);
            }
            case 6: {
                final SuspendActions suspendActions5 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue5 = UnitValue.INSTANCE;
                suspendActions5.invokeSuspend(unitValue5);
                return unitValue5;
            }
            case 5: {
                return ((SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2)).invokeSuspend(UnitValue.INSTANCE);
            }
            case 4: {
                final SuspendActions suspendActions6 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue6 = UnitValue.INSTANCE;
                suspendActions6.invokeSuspend(unitValue6);
                return unitValue6;
            }
            case 2: {
                final SuspendActions suspendActions8 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue8 = UnitValue.INSTANCE;
                suspendActions8.invokeSuspend(unitValue8);
                return unitValue8;
            }
            case 1: {
                final SuspendActions suspendActions9 = (SuspendActions)this.create((CoroutineScopeOwner)o, (Continuation)o2);
                final Unit unitValue9 = UnitValue.INSTANCE;
                suspendActions9.invokeSuspend(unitValue9);
                return unitValue9;
            }
            case 0: {
                // For case 0 the first argument is the current AccountsState rather than a
                // coroutine scope; create stores it in value.
                return ((SuspendActions)this.create((AccountsState)o, (Continuation)o2)).invokeSuspend(UnitValue.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(final Object value) {
        switch (this.cseIndex) {
            default: {
                // Every case first passes the resumed value to Coroutines.throwOnFailure, before
                // it reads any state or causes any side effect.
                Coroutines.throwOnFailure(value);
                // Acts only while navigationPending is true. The view model is told the navigation
                // is handled before the callback runs; a false flag does nothing.
                if (((SettingsUiState)((State)this.arg).getValue()).navigationPending) {
                    ((SettingsViewModel)this.value).onNavigationHandled();
                    ((SimpleCallback)this.owner).invoke();
                }
                return UnitValue.INSTANCE;
            }
            case 11: {
                final Context context = (Context)this.owner;
                final State state = (State)this.arg;
                Coroutines.throwOnFailure(value);
                // Acts only when restartPending is true. onRestartHandled is called before the new
                // MainActivity is started.
                if (((SettingsUiState)state.getValue()).restartPending) {
                    ((SettingsViewModel)this.value).onRestartHandled();
                    final Intent intent = new Intent(context, MainActivity.class);
                    // The intent is started with this fixed flag value. Afterwards the current
                    // activity is finished only when the context is an Activity; any other context
                    // just starts the new one.
                    intent.addFlags(268468224);
                    context.startActivity(intent);
                    final Context context2 = context;
                    Activity activity;
                    if (context2 instanceof Activity) {
                        activity = (Activity)context2;
                    }
                    else {
                        activity = null;
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
                return UnitValue.INSTANCE;
            }
            case 10: {
                final CoroutineScopeOwner coroutineScopeOwner = (CoroutineScopeOwner)this.value;
                final List list = (List)this.owner;
                Coroutines.throwOnFailure(value);
                list.size();
                // Each list element is cast to Number for its int id, and one ContentLoadBlock
                // child is launched on the scope held in value for every id. An empty list
                // launches nothing.
                final SeriesViewModel seriesViewModel = (SeriesViewModel)this.arg;
                final Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Launchers.launch(coroutineScopeOwner, null, new ContentLoadBlock(seriesViewModel, ((Number)iterator.next()).intValue(), null, 4), 3);
                }
                return UnitValue.INSTANCE;
            }
            case 9: {
                final PlaybackChannel playbackChannel = (PlaybackChannel)this.owner;
                final String s2 = (String)this.arg;
                Coroutines.throwOnFailure(value);
                final PlayerViewModel playerViewModel = (PlayerViewModel)this.value;
                final StreamTarget stream = ((PlayerUiState)((StateFlowStore)PlayerViewModel.access$getUiStateFlowFor(playerViewModel)).getValue()).getCurrent();
                // Acts only when the current stream exists, has the same id as the channel, and
                // has the stream type "live"; otherwise the player state is left alone.
                if (stream != null && stream.getStreamId() == playbackChannel.getStreamId() && Intrinsics.areEqual(stream.getStreamType(), "live")) {
                    if (s2 != null && !StringsKt.isBlank(s2)) {
                        final StateHolder stateHolder = PlayerViewModel.access$getUiStateFlowFor(playerViewModel);
                        // The 2039 mask is 2047 minus 8, so only bit 3 is clear and only the
                        // fourth StreamTarget field takes s2. The 32766 mask clears only bit 0, so
                        // PlayerUiState changes only its current stream.
                        final PlayerUiState uiState = PlayerUiState.copy$default((PlayerUiState)((StateFlowStore)PlayerViewModel.access$getUiStateFlowFor(playerViewModel)).getValue(), StreamTarget.copy$default(stream, 0, null, null, s2, null, null, null, null, 0.0, null, null, 2039, null), false, false, false, null, null, null, null, false, false, null, null, false, 32766);
                        ((StateFlowStore)stateHolder).setValue(uiState);
                    }
                    else {
                        final StateHolder stateHolder = PlayerViewModel.access$getUiStateFlowFor(playerViewModel);
                        // A null or blank s2 goes down the same copy path but writes null into
                        // that fourth field.
                        final PlayerUiState uiState = PlayerUiState.copy$default((PlayerUiState)((StateFlowStore)PlayerViewModel.access$getUiStateFlowFor(playerViewModel)).getValue(), StreamTarget.copy$default(stream, 0, null, null, null, null, null, null, null, 0.0, null, null, 2039, null), false, false, false, null, null, null, null, false, false, null, null, false, 32766);
                        ((StateFlowStore)stateHolder).setValue(uiState);
                    }
                }
                return UnitValue.INSTANCE;
            }
            case 8: {
                final OsdViewModel osdViewModel = (OsdViewModel)this.value;
                final OsdEntry entry = (OsdEntry)this.owner;
                final State state2 = (State)this.arg;
                Coroutines.throwOnFailure(value);
                // Selection is skipped while the OSD state is locked or busy; the state is read
                // again for each flag.
                if (!((OsdUiState)state2.getValue()).isLocked && !((OsdUiState)state2.getValue()).isBusy) {
                    osdViewModel.selectEntry(entry.groupKey, entry);
                }
                return UnitValue.INSTANCE;
            }
            case 7: {
                Coroutines.throwOnFailure(value);
                final OsdViewModel osdViewModel2 = (OsdViewModel)this.value;
                // Groups and the group-to-entries map are rebuilt from the view model's current
                // entries, groups and options each time this runs, not cached.
                final Pair grouped = OsdViewModel.access$groupEntries(osdViewModel2, OsdViewModel.access$getEntries(osdViewModel2), OsdViewModel.access$getGroups(osdViewModel2), OsdViewModel.access$getOptions(osdViewModel2));
                final List groups = (List)grouped.getFirst();
                final Map entriesByGroup = (Map)grouped.getSecond();
                final String groupKey = (String)this.arg;
                final List list3 = (List)entriesByGroup.get(groupKey);
                // A group key missing from the map counts as an empty group, so the entry search
                // below ends at index 0.
                final List entries = list3 == null ? CollectionsKt.emptyList() : list3;
                final OsdEntry item = (OsdEntry)this.owner;
                final Iterator iterator2 = entries.iterator();
                // position of the current entry within its group, 0 when it is not there
                int entryIndex = 0;
                int groupIndex;
                while (true) {
                    final boolean hasNext = iterator2.hasNext();
                    // groupIndex is reset inside the loop so that it holds -1 however the loop
                    // ends, ready for the group search below.
                    groupIndex = -1;
                    if (!hasNext) {
                        entryIndex = -1;
                        break;
                    }
                    // Entries are matched by id. With ids 5, 9 and 12 and a current id of 12 the
                    // index is 2; an id that is not there leaves -1, which is then clamped to 0.
                    if (((OsdEntry)iterator2.next()).id == item.id) {
                        break;
                    }
                    entryIndex++;
                }
                if (entryIndex < 0) {
                    entryIndex = 0;
                }
                // position of the group itself, 0 when it is not there
                int position = 0;
                // Groups are matched by key and the first match wins. A key that is never found
                // leaves groupIndex at -1, which becomes 0 below.
                for (final OsdGroup group : (List<OsdGroup>)groups) {
                    if (Intrinsics.areEqual(group.getKey(), groupKey)) {
                        groupIndex = position;
                        break;
                    }
                    position++;
                }
                final int selectedGroup = groupIndex >= 0 ? groupIndex : 0;
                // The pair holds the entry index first and the group index second; it is returned
                // with the groups and the map as one Triple.
                final Pair selection = new Pair(new Integer(entryIndex), new Integer(selectedGroup));
                return new Triple(groups, entriesByGroup, selection);
            }
            case 6: {
                final CoroutineScopeOwner coroutineScopeOwner2 = (CoroutineScopeOwner)this.value;
                final List list4 = (List)this.owner;
                Coroutines.throwOnFailure(value);
                list4.size();
                final MoviesViewModel moviesViewModel = (MoviesViewModel)this.arg;
                final Iterator iterator3 = list4.iterator();
                while (iterator3.hasNext()) {
                    // Same fan-out as the series case, but on the movies view model with a
                    // different ContentLoadBlock selector. The ids must be Numbers or the cast
                    // fails.
                    Launchers.launch(coroutineScopeOwner2, null, new ContentLoadBlock(moviesViewModel, ((Number)iterator3.next()).intValue(), null, 1), 3);
                }
                return UnitValue.INSTANCE;
            }
            case 5: {
                Coroutines.throwOnFailure(value);
                final CoroutineScopeOwner coroutineScopeOwner3 = (CoroutineScopeOwner)this.value;
                final LoadTarget loadTarget = (LoadTarget)this.owner;
                final LoadContext loadContext = (LoadContext)this.arg;
                // Launches two LoadStepBlock children on the same scope, with selectors 1 and 2,
                // one right after the other and without waiting between them. The job from the
                // second launch is this action's result.
                Launchers.launch(coroutineScopeOwner3, null, new LoadStepBlock(loadTarget, loadContext, null, 1), 1);
                return Launchers.launch(coroutineScopeOwner3, null, new LoadStepBlock(loadTarget, loadContext, null, 2), 1);
            }
            case 4: {
                Coroutines.throwOnFailure(value);
                final CoroutineScopeOwner coroutineScopeOwner4 = (CoroutineScopeOwner)this.value;
                final List list5 = (List)this.owner;
                list5.size();
                final FavoritesViewModel favoritesViewModel = (FavoritesViewModel)this.arg;
                final Iterator iterator4 = list5.iterator();
                while (iterator4.hasNext()) {
                    // One ViewModelLaunchBlock child per favorite; every list element must be a
                    // FavoriteItem.
                    Launchers.launch(coroutineScopeOwner4, null, new ViewModelLaunchBlock((FavoriteItem)iterator4.next(), favoritesViewModel, null, 18), 3);
                }
                return UnitValue.INSTANCE;
            }
            case 2: {
                Coroutines.throwOnFailure(value);
                // A non-null stream sets both states to true; a null stream leaves them unchanged.
                if ((StreamTarget)this.value != null) {
                    ((MutableState)this.owner).setValue(Boolean.TRUE);
                    ((MutableState)this.arg).setValue(Boolean.TRUE);
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                Coroutines.throwOnFailure(value);
                final State state3 = (State)this.arg;
                // Needs both the request flag and a non-null target. The target goes to the
                // callback before the view model clears the request, so the request is cleared
                // only after it has been handled.
                if (((DetailsUiState)state3.getValue()).requested && ((DetailsUiState)state3.getValue()).target != null) {
                    ((ItemCallback)this.value).invoke(((DetailsUiState)state3.getValue()).target);
                    ((ContentDetailsViewModel)this.owner).clearRequest();
                }
                return UnitValue.INSTANCE;
            }
            case 0: {
                Coroutines.throwOnFailure(value);
                final AccountsState accountsState = (AccountsState)this.value;
                final Iterable iterable = accountsState.getAccountsList();
                final String str = (String)this.arg;
                final ArrayList list6 = new ArrayList<>();
                // Removes every account whose id equals str, then appends owner last. Accounts a,
                // b and c with str b end up as a, c, owner, so repeated runs do not pile up copies
                // under that id.
                for (final Object next : iterable) {
                    if (!Intrinsics.areEqual(((Account)next).getId(), str)) {
                        list6.add(next);
                    }
                }
                final AccountsState.Builder builder = accountsState.toBuilder();
                builder.clearAccounts();
                builder.addAllAccounts(list6);
                builder.addAccounts((Account)this.owner);
                // The active id is taken from str, not read from owner.
                builder.setActiveAccountId(str);
                return builder.build();
            }
        }
    }

    /**
     * Three-object constructor used by create; nse becomes cseIndex.
     */
    public SuspendActions(final Object value, final Object owner, final Object arg, final Continuation continuation, final int nse) {
        super(2, continuation);
        this.cseIndex = nse;
        this.value = value;
        this.owner = owner;
        this.arg = arg;
    }

    /**
     * Two-object constructor that leaves value null; create fills it from the invoke argument
     * where the case needs it.
     */
    public SuspendActions(final Object owner, final Object arg, final Continuation continuation, final int nse) {
        super(2, continuation);
        this.cseIndex = nse;
        this.owner = owner;
        this.arg = arg;
    }
}
