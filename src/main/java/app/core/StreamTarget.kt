package app.core

/** A live channel as the player's merged lambdas read it; [id] is its stream id. */
interface PlaybackChannel {
    val streamId: Int
    val name: String
    val logo: String?
    val id: Int get() = streamId
}

/**
 * The live stream the player plays: the channel, its URL and the programme on now ([programTitle],
 * which SuspendActions case 9 updates).
 */
data class StreamTarget(
    val channelId: Int,
    val channelName: String,
    val resolution: String? = null,
    val programTitle: String? = null,
    val logo: String? = null,
    val streamUrl: String? = null,
    val category: String? = null,
    val description: String? = null,
    val progress: Double = 0.0,
    val streamType: String = "live",
    val channel: PlaybackChannel? = null,
) {
    val streamId: Int get() = channelId

    companion object {
        /** The compiled `copy$default(target, 11 field values, mask, marker)`: a field whose mask bit is clear takes its value. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun `copy$default`(s: StreamTarget, vararg values: Any?): StreamTarget {
            val mask = values[11] as Int
            fun <T> at(index: Int, current: T): T = if (mask and (1 shl index) == 0) values[index] as T else current
            return StreamTarget(at(0, s.channelId), at(1, s.channelName), at(2, s.resolution), at(3, s.programTitle), at(4, s.logo),
                at(5, s.streamUrl), at(6, s.category), at(7, s.description), at(8, s.progress), at(9, s.streamType), at(10, s.channel))
        }
    }
}
