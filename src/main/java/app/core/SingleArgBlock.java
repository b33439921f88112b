package app.core;

import kotlin.jvm.functions.Function1;

/** A one-argument callback (a compiled lambda), as the PIN dialog's effect submits the typed code to it. */
public interface SingleArgBlock extends Function1<Object, Object> {
}
