package app.core

/**
 * What the player screens show: a movie, an episode or a live channel ([type] "live"), with the
 * item it came from in [source] (a [LiveStream] for a channel).
 */
data class PlayableContent(
    val id: Int,
    val name: String,
    val title: String,
    val description: String? = null,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val rating: Double? = null,
    val duration: Double = 0.0,
    val type: String,
    val source: Any? = null,
)

/** A live channel as the live player screen hands it on as its content's source. */
data class LiveStream(
    val name: String,
    val streamId: Int,
    val logo: String?,
    val categoryId: String?,
    val epgChannelId: String?,
    val number: Int,
    val directSource: String?,
    val archiveDays: Int,
)
