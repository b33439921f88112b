package app.core;

/** Compose's Offset as ShadowStyle holds it, packed in a long: its zero, equality, hash and text, handed on to OffsetValues. */
public final class OffsetValue {
    public static final long Zero = OffsetValues.zero();

    public static boolean offsetEquals(long a, long b) {
        return OffsetValues.offsetEquals(a, b);
    }

    public static int offsetHash(long offset) {
        return OffsetValues.offsetHash(offset);
    }

    public static String offsetToString(long offset) {
        return OffsetValues.offsetToString(offset);
    }
}
