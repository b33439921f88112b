package app.core

/*
 * The names the files give to Kotlin's compiled lambdas: the base class with its arity, and the
 * function interfaces by arity.
 */

/**
 * kotlin.jvm.internal.Lambda, the base of a compiled lambda. It carries only the arity: each
 * subclass takes its function type from its own FunctionN interface, since a Kotlin supertype list
 * cannot leave Lambda's result type to be inferred.
 */
abstract class ArityLambda(val arity: Int) : java.io.Serializable

fun interface NoArgFunction : () -> Any?
fun interface NullaryFunction : NoArgFunction
fun interface UnaryAction : (Any?) -> Any?
fun interface BinaryFunction : (Any?, Any?) -> Any?
fun interface ThreeArgFunction : (Any?, Any?, Any?) -> Any?
fun interface QuadFunction : (Any?, Any?, Any?, Any?) -> Any?
fun interface QuaternaryFunction : QuadFunction
