/*
 * Static handlers that take a buffer-available listener and do nothing with it, so callers get a
 * fixed no-action result.
 */
package app.core;

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;

// No-op default handlers for buffer availability.
public abstract class BufferListeners {

    public static void onOutputAvailable(MediaCodecAdapter.OnBufferAvailableListener listener) {
    }

    public static void onInputAvailable(MediaCodecAdapter.OnBufferAvailableListener listener) {
    }
}
