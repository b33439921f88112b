package app.core

/** The kinds of content (FavoriteTypeSwitchMap's second table). */
enum class ContentCategory { MOVIE, SERIES, LIVE }
