/*
 * Four fixed float elevation levels, set once in the static block: none 0, low 1, medium 3, high
 * 6.
 */
package app.core;

public abstract class ElevationLevels {
    public static final float HighElevation;
    public static final float LowElevation;
    public static final float MediumElevation;
    public static final float NoElevation;

    static {
        NoElevation = (float) 0.0d;
        LowElevation = (float) 1.0d;
        MediumElevation = (float) 3.0d;
        HighElevation = (float) 6.0d;
    }
}
