package app.core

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
