package app

/** The integrity check under the name the player uses. */
typealias SecurityGuard = app.core.SystemConfigVerifier
