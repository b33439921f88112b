/*
 * Tests favourite storage, the backend backup and the moving of favourites between account keys,
 * all through the one app component from StartTestSupport.component. Each test builds its view
 * models from the component's view model map and uses await to run the main looper until a
 * condition holds, because logins, uploads and restores finish asynchronously. Favourites are
 * checked by stream id or title through favoritesRepository. The tests share that component and
 * its data stores, and after each test demo's provisioning for this device is removed from the
 * panel.
 */
package com.torbevio.cbplayer.core.favorites

import androidx.lifecycle.SavedStateHandle
import app.core.AccountsStore
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.RestoreFailure
import app.core.RestoreNoBackup
import app.core.RestoreSuccess
import app.core.ViewModelMapProvider
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.AccountsState
import com.torbevio.cbplayer.core.cache.FavoritesState
import com.torbevio.cbplayer.feature.StartTestSupport
import com.torbevio.cbplayer.feature.StartTestSupport.PANEL
import com.torbevio.cbplayer.feature.StartTestSupport.await
import com.torbevio.cbplayer.feature.favorites.FavoritesViewModel
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.splash.SplashUiState
import com.torbevio.cbplayer.feature.splash.SplashViewModel
import java.net.URLEncoder
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Favourites kept, restored and migrated through the app's component, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class FavoritesJobsTest {
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApp
    private val component = StartTestSupport.component
    /**
     * This is the same key AccountsStore builds for demo on PANEL, so favourites saved under it
     * belong to the account the splash logs in with.
     */
    private val demoKey = AccountsStore.makeKey("demo", PANEL)
    private val movie = FavoriteItem(1001, FavoriteType.MOVIE, "Operação Cobalto")
    private val series = FavoriteItem(501, FavoriteType.SERIES, "Ventos do Sul")

    /**
     * With remove = true, provision posts the delete call, whose body carries no password, so the
     * empty string is never sent.
     */
    @After
    fun unprovision() = StartTestSupport.provision("demo", "", remove = true)

    /**
     * Passing a new AppComponentImpl(app) gives a view model over a freshly built component that
     * reads the same stored data, as it would after a restart.
     */
    private fun favoritesViewModel(of: AppComponentImpl = component) =
        ViewModelMapProvider(of, of.retainedComponent, ComponentOwner(SavedStateHandle())).getHiltViewModelMap()
            .getValue(FavoritesViewModel::class.java.name).let { (it as Provider<*>).get() as FavoritesViewModel }

    /**
     * This returns once the splash state has moved past Loading; the callers then poll the backend
     * or the repository for what the splash set off.
     */
    private fun splash() = StartTestSupport.viewModel<SplashViewModel>().also { vm ->
        await { vm.uiState.value != SplashUiState.Loading }
    }

    /**
     * The id is AccountsStore.makeKey(user, server), so the same user on two server strings gets
     * two different keys.
     */
    private fun account(user: String, server: String) = Account.newBuilder().setId(AccountsStore.makeKey(user, server))
        .setUsername(user).setPassword("$user-pw").setServerUrl(server).build()

    /** The stream ids of the backup the backend holds for demo. */
    private fun backup() = runBlocking {
        (component.favoritesBackupService.restore("user_key=" + URLEncoder.encode(demoKey, "UTF-8")) as? RestoreSuccess)?.favorites?.map { it.streamId }
    }

    @Test
    fun theListSurvivesARestartAndAfterTheDataIsClearedANewLoginRestoresIt() = runBlocking {
        // The list is saved before any login, so the splash has a movie under demo's key to upload
        // as the backup.
        component.favoritesRepository.saveFavorites(demoKey, listOf(movie))
        // This gives the panel an account for this device's MAC, which the splash needs in order
        // to log in.
        StartTestSupport.provision("demo", "demo123")
        splash()
        await { backup() == listOf(1001) }
        // addFavorite takes no key, so the item lands under the active user's key, which is demo's
        // after the splash; the backup then lists the newest first: [501, 1001].
        component.favoritesRepository.addFavorite(series)
        await { backup() == listOf(501, 1001) }

        // A view model over a rebuilt component must still see both items, split into the movie
        // and series lists.
        val restarted = favoritesViewModel(AppComponentImpl(app))
        await { restarted.uiState.value.allFavorites.size == 2 }
        assertEquals(listOf(1001), restarted.uiState.value.movies.map { it.streamId })
        assertEquals(listOf(501), restarted.uiState.value.series.map { it.streamId })

        // Clearing both stores leaves no local favourites and no account, so the next splash must
        // log in again and take the list from the backup.
        component.favoritesRepository.dataStore.updateData { FavoritesState.getDefaultInstance() }
        component.accountsStore.dataStore.updateData { AccountsState.getDefaultInstance() }
        splash()
        // getFavorites suspends while await's condition is a plain lambda, hence the nested
        // runBlocking.
        await { runBlocking { component.favoritesRepository.getFavorites(demoKey) }.size == 2 }
        // The restored titles keep the backup's newest-first order, series before movie.
        assertEquals(listOf("Ventos do Sul", "Operação Cobalto"), component.favoritesRepository.getFavorites(demoKey).map { it.title })
    }

    @Test
    fun theLastMovieAndSeriesRemovedLeaveNoFavouriteIdsInTheirLists() = runBlocking {
        // Saving the account directly, with no splash login, is enough for the view model to work
        // under demo's key.
        component.accountsStore.save(account("demo", PANEL))
        component.favoritesRepository.saveFavorites(demoKey, listOf(movie, series))
        val viewModel = favoritesViewModel()
        val movies = StartTestSupport.viewModel<MoviesViewModel>()
        val seriesList = StartTestSupport.viewModel<SeriesViewModel>()
        // As FavoritesScreen passes the ids on whenever its lists change.
        fun propagate() = viewModel.uiState.value.let { state ->
            viewModel.propagateFavoriteIds(state.movies.map { it.streamId }, state.series.map { it.streamId }, movies, seriesList)
        }
        await { viewModel.uiState.value.allFavorites.size == 2 }
        // Pushes the current lists to the movies and series view models, which only change when
        // ids are pushed to them.
        propagate()
        assertEquals(setOf(1001), movies.uiState.value.favoriteIds)
        viewModel.removeFavorite(movie, demoKey)
        viewModel.removeFavorite(series, demoKey)
        await { viewModel.uiState.value.allFavorites.isEmpty() }
        // After both removals the lists are empty, and pushing them again must clear both id sets
        // rather than keep the last ids.
        propagate()
        assertEquals(emptySet<Int>(), movies.uiState.value.favoriteIds)
        assertEquals(emptySet<Int>(), seriesList.uiState.value.favoriteIds)
    }

    @Test
    fun restoreOutcomesWithoutABackupOrWithABadRequest() = runBlocking {
        // A key with no stored backup gives RestoreNoBackup, while an empty query gives
        // RestoreFailure carrying the backend's message.
        assertEquals(RestoreNoBackup, component.favoritesBackupService.restore("user_key=nobody%40nowhere"))
        assertEquals(RestoreFailure("user_key required"), component.favoritesBackupService.restore(""))
    }

    @Test
    fun favouritesFollowTheSameUserToAnotherServerAndLeaveTheTemporaryKeyOnlyWhenAsked() = runBlocking {
        // With no account saved, the favourite is kept under temp_user_key.
        component.favoritesRepository.addFavorite(series)
        assertEquals(listOf(501), component.favoritesRepository.getFavorites("temp_user_key").map { it.streamId })

        val old = account("demo", PANEL)
        component.accountsStore.save(old)
        val viewModel = favoritesViewModel()
        // The test waits until the view model has picked up the saved account, so the movie added
        // next goes under old.id.
        await { viewModel.uiState.value.userKey == old.id }
        component.favoritesRepository.addFavorite(movie)

        val moved = account("demo", "http://127.0.0.1:8711")
        component.accountsStore.save(moved)
        // Saving demo on another server string moves demo's favourites to the new key and leaves
        // the old key empty.
        await { runBlocking { component.favoritesRepository.getFavorites(old.id) }.isEmpty() }
        // Only the movie moves; the series stays under temp_user_key.
        assertEquals(listOf(1001), component.favoritesRepository.getFavorites(moved.id).map { it.streamId })

        component.accountsStore.save(account("maria", PANEL))
        // For a different user nothing moves on its own; the temporary key is instead reported as
        // pending migration.
        val pending = component.favoritesMigrationService.checkMigrationNeeded()
        assertEquals("temp_user_key", pending.oldAccountInfo?.loginKey)
        val result = component.favoritesMigrationService.migrateFavoritesFromOldAccount("temp_user_key", pending.oldAccountInfo!!.macAddress)
        // The message carries the count of items moved: one here.
        assertEquals("1 favoritos restaurados", result.message)
        assertEquals(listOf(501), component.favoritesRepository.getFavorites(AccountsStore.makeKey("maria", PANEL)).map { it.streamId })
    }
}
