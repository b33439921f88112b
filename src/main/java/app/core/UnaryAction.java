package app.core;

import kotlin.jvm.functions.Function1;

/** kotlin.jvm.functions.Function1, a function of one argument. */
public interface UnaryAction extends Function1 {
}
