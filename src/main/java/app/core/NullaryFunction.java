package app.core;

/** {@link NoArgFunction} under the name ScreenContentLambda uses. */
public interface NullaryFunction extends NoArgFunction {
}
