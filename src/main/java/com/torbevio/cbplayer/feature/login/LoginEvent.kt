package com.torbevio.cbplayer.feature.login

/** What the login screen asks of LoginViewModel.onEvent; the events are in app.core. */
interface LoginEvent
