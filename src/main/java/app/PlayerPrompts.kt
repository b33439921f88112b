package app

/** The offer to resume an unfinished item at [positionMs]. */
data class ResumePrompt(val positionMs: Long)

/** The offer to play [episode] of the series next. */
data class NextEpisodePrompt(val episode: Episode, val seriesId: Int, val seriesTitle: String) {
    val id: String get() = episode.id
}
