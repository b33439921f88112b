/*
 * Immutable shadow description made of a packed color, a packed offset and a blur radius, with
 * value equality and a readable toString.
 */
package app.core;

public final class ShadowStyle {
    /**
     * Shared instance built by the no-argument constructor: a fixed color, a zero offset and no
     * blur.
     */
    public static final ShadowStyle Default = new ShadowStyle();
    public final float blurRadius;
    public final long color;
    public final long offset;

    public ShadowStyle(long color, long offset, float blurRadius) {
        this.color = color;
        this.offset = offset;
        this.blurRadius = blurRadius;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShadowStyle)) {
            return false;
        }
        ShadowStyle shadowStyle = (ShadowStyle) obj;
        // Color and offset are compared through their own helpers rather than as raw longs, and
        // the blur radius must match exactly.
        if (!ColorPalette.colorEquals(this.color, shadowStyle.color) || !OffsetValue.offsetEquals(this.offset, shadowStyle.offset)) {
            return false;
        }
        return this.blurRadius == shadowStyle.blurRadius;
    }

    @Override
    public final int hashCode() {
        // Combines the parts as ((colorHash * 31) + offsetHash) * 31 + blur bits, so equal colors,
        // offsets and blur bits hash the same.
        return Float.floatToIntBits(this.blurRadius) + ((OffsetValue.offsetHash(this.offset) + (ColorPalette.colorHash(this.color) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Shadow(color=");
        WebViewTokenPayloadBuilder.appendColor(this.color, sb, ", offset=");
        sb.append((Object) OffsetValue.offsetToString(this.offset));
        sb.append(", blurRadius=");
        return sb.append(this.blurRadius).append(')').toString();
    }

    public ShadowStyle() {
        this(ColorFactory.fromLong(4278190080L), OffsetValue.Zero, 0.0f);
    }
}
