package com.torbevio.cbplayer.core.favorites

import app.core.AccountsStore
import app.core.AppComponentImpl
import app.core.NetworkBridge
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.core.cache.Account
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Favourites of movies and series through the app's component, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FavoritesJobsTest {
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApp
    private val panel = "http://localhost:8711"
    private val demoKey = AccountsStore.makeKey("demo", panel)
    private val movie = FavoriteItem(1001, FavoriteType.MOVIE, "Operação Cobalto")
    private val series = FavoriteItem(501, FavoriteType.SERIES, "Ventos do Sul")

    @Before
    fun setUp() = runBlocking {
        Stubs.ensureRunning()
        app.component.accountsStore.save(
            Account.newBuilder().setId(demoKey).setUsername("demo").setPassword("demo123").setServerUrl(panel).build()
        )
    }

    @Test
    fun favouritesOfTheActiveUserSurviveARestartUntilRemoved() = runBlocking {
        app.component.favoritesRepository.addFavorite(movie)
        app.component.favoritesRepository.addFavorite(series)
        app.component.favoritesRepository.addFavorite(movie.copy(title = "Operação Cobalto (2024)"))

        val repository = AppComponentImpl(app).favoritesRepository
        val stored = repository.getFavorites(demoKey)
        assertEquals(listOf("Operação Cobalto (2024)", "Ventos do Sul"), stored.map { it.title })
        assertEquals(listOf(false, true), stored.map { it.isSeries })

        repository.removeFavorite(demoKey, stored[0])
        assertEquals(listOf(501), repository.getFavorites(demoKey).map { it.streamId })
    }

    @Test
    fun withoutAnAccountFavouritesGoUnderTheTemporaryKey() = runBlocking {
        app.component.accountsStore.setActive("")
        app.component.favoritesRepository.addFavorite(series)
        assertEquals(listOf(series.streamId), app.component.favoritesRepository.getFavorites("temp_user_key").map { it.streamId })
    }

    @Test
    fun backupIsStoredOnTheBackendUnderTheUserKey() = runBlocking {
        app.component.favoritesRepository.saveFavorites(demoKey, listOf(series, movie))
        assertEquals(BackupResult.Success(2), app.component.favoritesBackupService.saveBackupWithRetry(demoKey))
        val body = NetworkBridge.performFavoritesBackupGet("user_key=demo%40http%3A%2F%2Flocalhost%3A8711")
        val backup = app.component.gson.fromJson(body, RestoreResponse::class.java)
        assertEquals(listOf(501, 1001), backup.favorites!!.map { it.streamId })
    }
}
