package app.core;

import androidx.media3.common.C;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public abstract class BandwidthUtil {

    // Always reports the "time unset" sentinel.
    public static long unsetTimeUs(BandwidthMeter bandwidthMeter) {
        // This value equals Long.MIN_VALUE + 1. The meter argument is never read.
        return C.TIME_UNSET;
    }
}
