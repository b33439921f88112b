package app

import com.google.gson.annotations.SerializedName

/**
 * A live channel of the panel (an entry of player_api.php get_live_streams). archiveDays is how
 * many days of catch-up the channel keeps.
 */
data class LiveChannel(
    @SerializedName("stream_id") override val streamId: Int = 0,
    @SerializedName("name") override val name: String = "",
    @SerializedName("stream_icon") override val logo: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("epg_channel_id") val epgChannelId: String? = null,
    @SerializedName("num") val number: Int = 0,
    @SerializedName("stream_type") val streamType: String? = null,
    @SerializedName("tv_archive") val tvArchive: Int = 0,
    @SerializedName("tv_archive_duration") val archiveDays: Int = 0,
    @SerializedName("added") val added: String? = null,
    @SerializedName("direct_source") val directSource: String? = null,
    @SerializedName("custom_sid") val customSid: String? = null
) : app.core.PlaybackChannel
