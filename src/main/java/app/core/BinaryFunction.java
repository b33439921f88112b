package app.core;

import kotlin.jvm.functions.Function2;

/** kotlin.jvm.functions.Function2, a function of two arguments (typed, as compiled suspend lambdas implement it). */
public interface BinaryFunction extends Function2<Object, Object, Object> {
}
