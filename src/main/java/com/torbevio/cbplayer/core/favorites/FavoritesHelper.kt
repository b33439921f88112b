package com.torbevio.cbplayer.core.favorites

import app.core.AccountsStore
import com.torbevio.cbplayer.core.cache.Account

/** The user keys favourites are kept under: an account's key (AccountsStore.accountKey). */
object FavoritesHelper {
    /** The key of favourites kept while no account is known. */
    fun getTemporaryUserKey(): String = "temp_user_key"

    fun generateUserKey(account: Account): String = AccountsStore.accountKey(account) ?: getTemporaryUserKey()

    /** Whether two account keys ("user@server") name the same user, on the same or another server. */
    fun isSameUser(oldKey: String, newKey: String): Boolean =
        oldKey.substringBefore('@') == newKey.substringBefore('@')
}
