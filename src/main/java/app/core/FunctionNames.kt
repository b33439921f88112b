package app.core

/*
 * The names the merged lambdas give to Kotlin function types: each is the library's function type.
 */

/** `() -> Unit`, the action a screen's effect runs (CoroutineTaskLambda cases 16 and 22). */
interface UnitAction : () -> Unit

/** `(Boolean) -> Unit`, the setter the settings dialog's effect closes it with (CoroutineTaskLambda case 21). */
interface BooleanAction : (Boolean) -> Unit
