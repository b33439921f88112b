/*
 * Tests the live TV view models built straight from the app's component, with no UI. setUp logs
 * in, then fetches the live categories and streams from the stub panel. It writes them into the
 * live store's DataStore and sets the content repository's channel cache to an empty map.
 * viewModel() takes a provider from the component's view-model map by class name. waitFor() pumps
 * Robolectric's paused main looper so coroutines on Main go on. The tests check category selection
 * and search, channel stepping with wrap-around and typed numbers, and the OSD's list, category
 * cycling and search.
 */
package com.torbevio.cbplayer.feature.livetv

import android.os.Looper
import java.time.Duration
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.LiveChannel
import app.core.AppComponentImpl
import app.core.ComponentOwner
import app.core.DeviceData
import app.core.ViewModelMapProvider
import app.core.Resource
import app.core.AccountCredentials
import app.core.toCatalogCategory
import app.core.toCatalogChannel
import kotlinx.coroutines.flow.last
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.Stubs
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Live TV, the live player, its OSD and live favourites, from the app's component against the stub panel. */
@RunWith(RobolectricTestRunner::class)
class LiveJobsTest {
    private lateinit var component: AppComponentImpl
    private val panel = "http://localhost:8711"

    @Before
    fun setUp() = runBlocking {
        Stubs.ensureRunning()
        component = (RuntimeEnvironment.getApplication() as CBPlayerApp).component
        component.authRepository.login(DeviceData("demo", "demo123", "02:CB:00:00:00:08"), "02:CB:00:00:00:08", panel)
        // The live catalogue as the catalog sync stores it.
        val credentials = AccountCredentials(panel, "demo", "demo123")
        // last() collects the flow to its end and keeps the final emission; if that is not a
        // Success, the cast throws and setUp fails here.
        val categories = (component.networkRepository.getLiveCategories(credentials).last() as Resource.Success).data
        val channels = (component.networkRepository.getLiveStreams(credentials).last() as Resource.Success).data
        // Clearing both lists before adding keeps repeated setups from duplicating categories or
        // channels.
        component.liveStore.dataStore.updateData { live ->
            live.toBuilder().clearCategories().addAllCategories(categories.map { it.toCatalogCategory() })
                .clearChannels().addAllChannels(channels.map { it.toCatalogChannel() }).build()
        }
        component.xtreamContentRepository.setChannelCache(emptyMap())
    }

    /**
     * The map is keyed by class name; a class with no entry makes the cast throw.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewModel> viewModel(type: Class<T>): T =
        (ViewModelMapProvider(component, component.retainedComponent, ComponentOwner(SavedStateHandle())).getHiltViewModelMap()[type.name] as javax.inject.Provider<*>).get() as T

    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is wall-clock time, not the looper's clock.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // idleFor moves the main looper's clock by 50 ms and runs what falls due; the sleep
            // lets background threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun liveTvListsCategoriesAndChannelsAndSearchFindsAChannel() {
        val vm = viewModel(LiveTVViewModel::class.java)
        waitFor("channels") { vm.uiState.value.channels.isNotEmpty() }
        val state = vm.uiState.value
        // The expected order is the order the stub panel returns.
        assertEquals(listOf("Notícias", "Esportes"), state.categories.map { it.categoryName })
        assertEquals(listOf("CB Notícias", "Jornal 24h"), state.channels.map { it.name })
        // Category "2" is the second category, so the list becomes its two channels.
        vm.selectCategory("2")
        assertEquals(listOf("Esporte Total", "Arena Futebol"), vm.uiState.value.channels.map { it.name })
        vm.updateSearch("arena")
        // The lower-case query still finds "Arena Futebol", stream 202.
        assertEquals(listOf(202), vm.uiState.value.channels.map { it.streamId })
    }

    @Test
    fun livePlayerPlaysAChannelStepsAndTakesATypedNumber() {
        val vm = viewModel(LivePlayerViewModel::class.java)
        vm.playChannel(LiveChannel(streamId = 101, name = "CB Notícias", categoryId = "1"))
        waitFor("playback") { !vm.uiState.value.isLoading }
        // The stream URL is built as panel/live/user/password/id.ts.
        assertEquals("$panel/live/demo/demo123/101.ts", vm.livePlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        vm.stepChannel(1)
        waitFor("next channel") { vm.uiState.value.currentChannel?.streamId == 102 }
        // The order is 101, 102, 201, 202; from 102 (index 1), stepping −2 gives −1, which wraps
        // to the last channel, 202.
        vm.stepChannel(-2)
        waitFor("previous channel, wrapping") { vm.uiState.value.currentChannel?.streamId == 202 }
        // Number 3 is the third channel in that order, 201.
        vm.playChannelNumber(3)
        waitFor("channel 3") { vm.uiState.value.currentChannel?.name == "Esporte Total" }
        // The player's media item changes after the state, so it is waited for separately.
        waitFor("channel 3 playing") { vm.livePlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/201.ts") }
    }

    @Test
    fun osdListsTheChannelsOfACategoryAndSearchesThem() {
        val osd = viewModel(OsdViewModel::class.java)
        waitFor("channel list") { osd.uiState.value.entries.isNotEmpty() }
        // Reporting a channel from category 2 makes the list open on that category.
        osd.onChannelChanged(LiveChannel(streamId = 201, name = "Esporte Total", categoryId = "2"))
        osd.openChannelList()
        assertEquals(listOf("Esporte Total", "Arena Futebol"), osd.uiState.value.entries.map { it.channel.name })
        // From the second and last category, the next one wraps to the first.
        osd.nextCategory()
        assertEquals("Notícias", osd.uiState.value.selectedGroup?.name)
        osd.updateSearch("jornal")
        // Entries carry the stream id: "Jornal 24h" is 102.
        assertEquals(listOf(102), osd.uiState.value.entries.map { it.id })
    }
}
