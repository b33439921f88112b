/*
 * Passes the constructor's enabled flag to the player settings store taken from the view model.
 */
package app.core

import com.torbevio.cbplayer.feature.player.PlayerViewModel

class PlayerViewModelCommand(
    private val playerViewModel: PlayerViewModel,
    private val enabled: Boolean
) {
    suspend operator fun invoke() {
        playerViewModel.getPlayerSettingsStoreFor().setEnabled(enabled)
    }
}
