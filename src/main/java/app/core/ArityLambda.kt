package app.core

/**
 * kotlin.jvm.internal.Lambda, the base of a compiled lambda. It carries only the arity: each
 * subclass takes its function type from its own FunctionN interface, since a Kotlin supertype list
 * cannot leave Lambda's result type to be inferred.
 */
abstract class ArityLambda(val arity: Int) : java.io.Serializable
