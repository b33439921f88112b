/*
 * Static helpers for packing and unpacking renderer capability bit flags. The builders all funnel
 * into combineFlags, which ORs the parts together; buildBaseFlags and combineFlagsWithMode always
 * add 128. The getters mask a packed value with the matching RendererCapabilities mask to pull one
 * field back out. isPlayableFormat reads the format field. releaseCapabilities and
 * registerListener do nothing.
 */
package app.core;

import androidx.media3.exoplayer.RendererCapabilities;

public abstract class RendererSupportFlags {
    public static void releaseCapabilities(RendererCapabilities rendererCapabilities) {
    }

    public static void registerListener(RendererCapabilities rendererCapabilities, RendererCapabilities.Listener listener) {
    }

    public static int buildBaseFlags(int i, int i2, int i3) {
        // The fifth part is fixed at 128, so buildBaseFlags(4, 16, 0) gives 4 | 16 | 128 = 148.
        return combineFlags(i, i2, i3, 0, 128, 0);
    }

    public static int buildDefaultFlags(int i) {
        // With every other part 0, this reduces to i | 128.
        return combineFlagsWithMode(i, 0, 0, 0);
    }

    public static int combineAllFlags(int i, int i2, int i3, int i4, int i5) {
        return combineFlags(i, i2, i3, i4, i5, 0);
    }

    public static int combineFlagsWithMode(int i, int i2, int i3, int i4) {
        return combineFlags(i, i2, i3, 0, 128, i4);
    }

    public static int combineFlags(int i, int i2, int i3, int i4, int i5, int i6) {
        // Plain bitwise OR, so the parts should occupy separate bits; overlapping bits simply
        // merge and are not added.
        return i | i2 | i3 | i4 | i5 | i6;
    }

    public static int getAdaptiveSupport(int i) {
        return i & RendererCapabilities.ADAPTIVE_SUPPORT_MASK;
    }

    public static int getDecoderSupport(int i) {
        return i & RendererCapabilities.DECODER_SUPPORT_MASK;
    }

    public static int getFormatSupport(int i) {
        return i & RendererCapabilities.FORMAT_SUPPORT_MASK;
    }

    public static int getHardwareAccelerationFlag(int i) {
        return i & RendererCapabilities.HARDWARE_ACCELERATION_SUPPORT_MASK;
    }

    public static int getTunnelingSupport(int i) {
        return i & RendererCapabilities.TUNNELING_SUPPORT_MASK;
    }

    public static int getAudioOffloadSupport(int i) {
        return i & RendererCapabilities.AUDIO_OFFLOAD_SUPPORT_MASK;
    }

    public static boolean isPlayableFormat(int i, boolean z) {
        int formatSupport = getFormatSupport(i);
        // A format field of 4 always counts as playable; a field of 3 counts only when z is true;
        // every other value is rejected.
        return formatSupport == 4 || (z && formatSupport == 3);
    }
}
