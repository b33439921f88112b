package app.core;

import kotlin.jvm.functions.Function0;

/** kotlin.jvm.functions.Function0, an action of no arguments (a screen's callback). */
public interface VoidAction extends Function0 {
}
