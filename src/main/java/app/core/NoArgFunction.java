package app.core;

import kotlin.jvm.functions.Function0;

/** kotlin.jvm.functions.Function0, a function of no arguments. */
public interface NoArgFunction extends Function0 {
}
