/*
 * Converts a channel count to an AudioTrack channel configuration through media3's Util; the
 * provider argument is never read.
 */
package app.core;

import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

public abstract class AudioChannelConfigs {
    public static int getChannelConfig(Object audioTrackProvider, int channelCount) {
        return Util.getAudioTrackChannelConfig(channelCount);
    }
}
