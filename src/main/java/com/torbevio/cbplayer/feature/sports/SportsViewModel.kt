/*
 * Loads the branding once, in init, and turns it into a single SportsUiState: a URL when the
 * sports page is on and set, otherwise an error message.
 */
package com.torbevio.cbplayer.feature.sports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BrandingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The sports schedule: the branding's sports page, while the branding has it switched on. */
data class SportsUiState(
    val isLoading: Boolean = true,
    val url: String? = null,
    val backgroundUrl: String? = null,
    val error: String? = null
)

class SportsViewModel @Inject constructor(private val brandingRepository: BrandingRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(SportsUiState())
    val uiState: StateFlow<SportsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // A single fetch with no retry. Any exception ends loading with the failure message.
            _uiState.value = try {
                val branding = brandingRepository.getBranding()
                // The URL is kept only when the page is switched on and the URL isn't blank. In
                // every other case url is null and the unavailable message is set.
                val url = branding.sportsWebViewUrl?.takeIf { branding.sportsWebViewEnabled && it.isNotBlank() }
                SportsUiState(false, url, branding.sportsBackgroundUrl, if (url == null) "Agenda de esportes indisponível" else null)
            } catch (e: Exception) {
                SportsUiState(isLoading = false, error = "Falha ao carregar a agenda de esportes")
            }
        }
    }
}
