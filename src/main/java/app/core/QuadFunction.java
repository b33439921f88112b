package app.core;

import kotlin.jvm.functions.Function4;

/** kotlin.jvm.functions.Function4, a function of four arguments. */
public interface QuadFunction extends Function4 {
}
