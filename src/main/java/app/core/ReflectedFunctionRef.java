package app.core;

/**
 * Reference with no receiver to a function of ItemDecoration, with arity 1.
 */
public final class ReflectedFunctionRef extends FunctionReferenceBase implements ReflectableFunction {
    public ReflectedFunctionRef(String str, String str2) {
        super(Callables.NO_RECEIVER, ItemDecoration.class, str, str2, 1);
    }

    @Override // app.core.FunctionReferenceBase
    public final ReflectedCallable computeReflected() {
        // getClass() only forces a null check on the factory; the reference is its own reflected
        // form.
        ReflectionSupport.factory.getClass();
        return this;
    }

    @Override // app.core.ReflectableFunction
    public final Object get(Object obj) {
        throw null;
    }

    @Override // app.core.ReflectableFunction
    public final Object invoke(Object obj) {
        invokeReflected();
        throw null;
    }

    @Override // app.core.ReflectableFunction
    public final void invokeReflected() {
        ((ReflectedFunctionRef) (ReflectableFunction) getReflected()).invokeReflected();
    }
}
