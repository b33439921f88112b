package app

/** What the player plays (app.core.ContentDetails). */
typealias PlayerContent = app.core.ContentDetails
