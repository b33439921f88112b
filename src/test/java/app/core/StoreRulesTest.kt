/*
 * Checks the rules the component's stores keep. Account keys are built from username and server
 * URL, and saving an account replaces an older copy and makes it active. Sessions are written onto
 * one account only, and provisioned accounts are merged in. Playback history is kept per user with
 * expiry, and the player settings have toggles plus a loading-crash check. Accounts and playback
 * entries are built through the two helpers, and results are read back through flows with first().
 */
package app.core

import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the stores keep: account identity and the active account, history expiry, toggles. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {
    private val component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component

    /**
     * The id is the same makeKey value that the store looks accounts up by.
     */
    private fun account(user: String, server: String, password: String = "pw"): Account = Account.newBuilder()
        .setId(AccountsStore.makeKey(user, server)).setUsername(user).setPassword(password).setServerUrl(server).build()

    /**
     * updatedAt is left at 0 in the history tests, which pass the time to recordPlayback
     * separately.
     */
    private fun entry(key: String, updatedAt: Long, completed: Boolean = false): PlaybackEntry =
        PlaybackEntry.newBuilder().setContentKey(key).setUpdatedAt(updatedAt).setCompleted(completed).build()

    @Test
    fun accountKeysIgnoreTheServerUrlsCaseAndFinalSlashAndNeedUserAndServer() {
        // A leading space in the username, upper case in the server URL and a trailing slash all
        // give the same key.
        assertEquals(AccountStore.makeKey("anna", "http://Panel.Example:8711/"), AccountStore.makeKey(" anna", "http://panel.example:8711"))
        assertFalse(AccountStore.makeKey("anna", "http://a") == AccountStore.makeKey("bruno", "http://a"))
        assertEquals(AccountStore.makeKey("anna", "http://a"), AccountsStore.accountKey(account("anna", "http://a")))
        // An account with an empty username or a blank server URL has no key at all.
        assertNull(AccountsStore.accountKey(account("", "http://a")))
        assertNull(AccountsStore.accountKey(account("anna", " ")))
    }

    @Test
    fun savingAnAccountReplacesItsOlderCopyAndMakesItActive() = runBlocking {
        val store = component.accountsStore
        assertNull(store.getActiveAccount())
        store.save(account("anna", "http://a", "old"))
        store.save(account("bruno", "http://a"))
        // The trailing slash gives the same key as the first save, so this copy replaces it: the
        // old password is gone, and the account moves after the second user.
        store.save(account("anna", "http://a/", "new"))

        assertEquals(listOf("bruno", "anna"), store.accounts.first().map { it.username })
        assertEquals("new", store.getActiveAccount()!!.password)
        assertEquals(AccountStore.makeKey("anna", "http://a"), store.getActiveUserKey())

        // setActive picks the active account by key and does not reorder the list; getAccount
        // finds any saved account by key.
        store.setActive(AccountStore.makeKey("bruno", "http://a"))
        assertEquals("bruno", store.loadActive()!!.username)
        assertEquals("anna", store.getAccount(AccountStore.makeKey("anna", "http://a"))!!.username)
    }

    @Test
    fun aSessionIsSavedOnTheAccountItBelongsToOnly() = runBlocking {
        val store = component.accountsStore
        val anna = account("anna", "http://a")
        store.save(anna)
        store.save(account("bruno", "http://a"))
        // saveSession writes the session end, server URL and server name onto the given account
        // only; the other account keeps 0.
        store.saveSession(anna.id, 99L, "http://b", "Backup")

        // loadAccounts keeps save order, so the destructured first element is the account that got
        // the session.
        val (first, second) = store.loadAccounts()
        assertEquals(99L, first.sessionUntilMs)
        assertEquals("Backup", first.serverName)
        assertEquals(0L, second.sessionUntilMs)
    }

    @Test
    fun provisionedAccountsJoinTheSavedOnesAndTheChosenOneBecomesActive() = runBlocking {
        val store = component.accountsStore
        store.save(account("anna", "http://a", "old"))
        val chosen = AccountStore.makeKey("carla", "http://c")
        // Provisioned accounts merge with saved ones by key: the saved password is overwritten,
        // the new account is appended, and the chosen key becomes active.
        store.saveProvisionedAccounts("00:11", listOf(ProvisionedAccount("anna", "new", "http://a"), ProvisionedAccount("carla", "pw", "http://c")), chosen)

        assertEquals(listOf("anna" to "new", "carla" to "pw"), store.loadAccounts().map { it.username to it.password })
        assertEquals("carla", store.getActiveAccount()!!.username)
    }

    @Test
    fun historyKeepsTheLatestEntryPerContentAndDropsExpiredOnes() = runBlocking {
        val store = component.playbackHistoryStore
        // now is 100 days in milliseconds.
        val now = 100L * 24 * 60 * 60 * 1000
        val ttl = PlaybackHistoryStore.HISTORY_TTL_MS
        // This entry is already expired, and the later movie:1 record replaces it, so each content
        // key keeps one entry.
        store.recordPlayback("u", entry("movie:1", 0), now - ttl - 100)
        store.recordPlayback("u", entry("tv:5:S01E01", 0), now - 10)
        store.recordPlayback("u", entry("tv:5:S01E02", 0), now - 5)
        // A completed entry stays in loadAll but is left out of getAlive.
        store.recordPlayback("u", entry("movie:2", 0, completed = true), now - 1)
        // Recorded at now - ttl + 1, this entry is alive at now but expired at now + 2, as the
        // second assertion shows.
        store.recordPlayback("u", entry("movie:1", 0), now - ttl + 1)

        // Alive entries come newest first.
        assertEquals(listOf("tv:5:S01E02", "tv:5:S01E01", "movie:1"), store.getAlive("u", now).map { it.contentKey })
        assertEquals(listOf("tv:5:S01E02", "tv:5:S01E01"), store.getAlive("u", now + 2).map { it.contentKey })
        // load with a series key returns that series' newest entry, here S01E02, while tv:55
        // matches nothing.
        assertEquals("tv:5:S01E02", store.load("u", "tv:5")!!.contentKey)
        assertNull(store.load("u", "tv:55"))
        assertTrue(store.getAlive("other", now).isEmpty())

        // Recording at now + ttl - 7 drops what has expired by then. S01E01 (age ttl + 3) and
        // movie:1 are gone; the completed movie:2 remains.
        store.recordPlayback("u", entry("movie:3", 0), now + ttl - 7)
        assertEquals(listOf("movie:3", "movie:2", "tv:5:S01E02"), store.loadAll("u").map { it.contentKey })
    }

    @Test
    fun categoryTogglesAndTheControlsHintAndTheLoadingCheck() = runBlocking {
        val settings = component.playerSettingsStore
        settings.setHiddenCategories(setOf("1", "2"))
        // Toggling removes "2", which was hidden, and adds "3", which was not, giving {1, 3}.
        settings.toggleHiddenCategory("2")
        settings.toggleHiddenCategory("3")
        assertEquals(setOf("1", "3"), settings.hiddenCategoriesFlow.first())
        // The controls hint is shown once: true on the first call and false afterwards.
        assertTrue(settings.shouldShowControlsHint())
        assertFalse(settings.shouldShowControlsHint())

        val crash = component.crashDetectionStore
        // With no loading mark set, check leaves attemptCount at 0.
        crash.check()
        assertEquals(0, crash.data.first().attemptCount)
    }
}
