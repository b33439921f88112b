package app.core

import android.content.Context
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.AccountsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

typealias AccountStore = AccountsStoreImpl
typealias AccountsStore = AccountsStoreImpl

/**
 * The saved accounts and the active one. An account's id is [makeKey] of its username and server,
 * so the same user on the same server is one account.
 */
class AccountsStoreImpl(context: Context) :
    ProtoStore<AccountsState>(context, "accounts.pb", AccountsState.getDefaultInstance()) {

    val accounts: Flow<List<Account>> = data.map { it.accountsList }
    val securityBlocked: Flow<Boolean> = data.map { it.securityBlocked }
    val dao = Dao()

    /** The account last logged in to, whose fields the login screen starts from. */
    inner class Dao {
        suspend fun getLastLogin(): Account? = getActiveAccount()
    }

    suspend fun getActiveAccount(): Account? {
        val state = data.first()
        return state.accountsList.firstOrNull { it.id == state.activeAccountId }
    }

    suspend fun loadActive(): Account? = getActiveAccount()

    suspend fun loadActiveAccount(): Account? = getActiveAccount()

    suspend fun load(): Account? = getActiveAccount()

    suspend fun loadAccounts(): List<Account> = accounts.first()

    suspend fun getAccount(id: String): Account? = loadAccounts().firstOrNull { it.id == id }

    suspend fun getActiveUserKey(): String? = getActiveAccount()?.let { accountKey(it) }

    /** Puts [account] last in the list, in place of any account with its id, and makes it active. */
    suspend fun save(account: Account) {
        dataStore.updateData { state ->
            state.toBuilder()
                .clearAccounts()
                .addAllAccounts(state.accountsList.filter { it.id != account.id })
                .addAccounts(account)
                .setActiveAccountId(account.id)
                .build()
        }
    }

    suspend fun setActive(id: String) {
        dataStore.updateData { it.toBuilder().setActiveAccountId(id).build() }
    }

    /** Keeps the session of account [id] until [untilMs], on the server it was opened on. */
    suspend fun saveSession(id: String, untilMs: Long, serverUrl: String, serverName: String?) {
        dataStore.updateData { state ->
            val builder = state.toBuilder()
            state.accountsList.forEachIndexed { index, account ->
                if (account.id == id) {
                    builder.setAccounts(index, account.toBuilder().setSessionUntilMs(untilMs)
                        .setServerUrl(serverUrl).setServerName(serverName ?: account.serverName).build())
                }
            }
            builder.build()
        }
    }

    /**
     * Replaces the saved accounts with the ones the panel provisioned for this device and makes
     * [activeId] active. Saved accounts of other users stay.
     */
    suspend fun saveProvisionedAccounts(mac: String, accounts: List<ProvisionedAccount>, activeId: String) {
        val provisioned = accounts.map {
            Account.newBuilder().setId(makeKey(it.username, it.serverUrl)).setUsername(it.username)
                .setPassword(it.password).setServerUrl(it.serverUrl).setServerName(it.serverName.orEmpty()).build()
        }
        dataStore.updateData { state ->
            state.toBuilder()
                .clearAccounts()
                .addAllAccounts(state.accountsList.filter { old -> provisioned.none { it.id == old.id } })
                .addAllAccounts(provisioned)
                .setActiveAccountId(activeId)
                .build()
        }
    }

    companion object {
        /** The id of [username]'s account on [serverUrl]; the URL's case and final slashes don't count. */
        @JvmStatic
        fun makeKey(username: String, serverUrl: String): String =
            username.trim() + "@" + serverUrl.trim().trimEnd('/').lowercase()

        /** The key a user's favourites and history are kept under, or null for an incomplete account. */
        @JvmStatic
        fun accountKey(account: Account): String? =
            if (account.username.isBlank() || account.serverUrl.isBlank()) null
            else makeKey(account.username, account.serverUrl)
    }
}

/** The favourites' name for [AccountsStoreImpl.accountKey]. */
object AccountKeyResolver {
    @JvmStatic
    fun resolveKey(account: Account): String? = AccountsStoreImpl.accountKey(account)
}
