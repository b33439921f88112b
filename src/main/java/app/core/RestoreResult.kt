package app.core

import com.torbevio.cbplayer.core.favorites.FavoriteItem

/** The outcome of restoring a favourites backup from the app's backend (CoroutineTaskLambda mode 6). */
sealed class RestoreResult

data class RestoreSuccess(val favorites: List<FavoriteItem>) : RestoreResult()

data class RestoreFailure(val message: String) : RestoreResult()

object RestoreNoBackup : RestoreResult()
