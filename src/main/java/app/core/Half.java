/*
 * Converts between 32-bit floats and IEEE 754 half-precision values stored in a short. halfToFloat
 * widens exactly, and floatToHalf rounds half up on the first dropped bit. halfValue, 0.5f, is the
 * offset halfToFloat subtracts for subnormals.
 */
package app.core;

public abstract class Half implements Comparable {
    public static final float halfValue;

    static {
        floatToHalf(1.0f);
        floatToHalf(-1.0f);
        halfValue = Float.intBitsToFloat(1056964608);
    }

    public static final float halfToFloat(short h) {
        int sign = h & 32768;
        int exp = (65535 & h) >>> 10 & 31;
        int mantissa = h & 1023;
        if (exp == 31) {
            mantissa <<= 13;
            if (mantissa != 0) {
                mantissa |= 4194304;
            }
            exp = 255;
        } else if (exp == 0) {
            exp = 0;
            // For mantissa 1 the float is 0.5 + 2^-24, so f is 2^-24, the smallest positive half.
            if (mantissa != 0) {
                // Subnormal: build the value from 0.5f and remove the implicit part.
                float f = Float.intBitsToFloat(mantissa + 1056964608) - halfValue;
                return sign == 0 ? f : -f;
            }
        } else {
            mantissa <<= 13;
            // 112 is the float bias 127 less the half bias 15; the mantissa moves from 10 bits up
            // to 23.
            exp += 112;
        }
        return Float.intBitsToFloat((exp << 23) | mantissa | (sign << 16));
    }

    public static short floatToHalf(float value) {
        int bits = Float.floatToRawIntBits(value);
        int sign = bits >>> 31;
        int exp = (bits >>> 23) & 255;
        int val = 8388607 & bits;
        int newMantissa = 0;
        if (exp == 255) {
            newMantissa = val != 0 ? 512 : 0;
            return (short) ((sign << 15) | 31744 | newMantissa);
        }
        int newExp = exp - 112;
        if (newExp >= 31) {
            return (short) ((sign << 15) | 31744 | newMantissa);
        }
        if (newExp <= 0) {
            if (newExp >= -10) {
                // Down to newExp -10 the result is a half subnormal: the implicit bit is restored,
                // the value is shifted right by 1 - newExp and rounded on bit 12. Smaller values
                // give a signed zero.
                int m = (val | 8388608) >> (1 - newExp);
                newMantissa = ((m & 4096) != 0 ? m + 8192 : m) >> 13;
            }
            return (short) ((sign << 15) | 0 | newMantissa);
        }
        int newMantissa2 = val >> 13;
        int exp3 = newMantissa2;
        // Bit 12 is the highest dropped bit. The added 1 can carry into the exponent, so 65520f
        // rounds up past the largest finite half to infinity.
        if ((bits & 4096) != 0) {
            return (short) (((sign << 15) | (newExp << 10) | exp3) + 1);
        }
        return (short) ((sign << 15) | (newExp << 10) | exp3);
    }
}
