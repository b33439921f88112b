package com.torbevio.cbplayer.feature.splash

/** Where the start-up leaves the app: still loading, or the screen it goes to next. */
sealed interface SplashUiState {
    object Loading : SplashUiState
    object NavigateToUpdate : SplashUiState
    object NavigateToLogin : SplashUiState
    object NavigateToPostLoginLoading : SplashUiState
    object NavigateToDashboard : SplashUiState
}
