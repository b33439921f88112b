package app.core;

/** {@link QuadFunction} under the name NavGraphContent uses. */
public interface QuaternaryFunction extends QuadFunction {
}
