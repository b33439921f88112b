package app.core;

import kotlin.jvm.functions.Function3;

/** kotlin.jvm.functions.Function3, a function of three arguments. */
public interface ThreeArgFunction extends Function3 {
}
