/*
 * Creates view models by reflection, and kind decides whether the plain create(Class) is allowed.
 * Both create overloads end in create(Class), so the CreationExtras are never read. Reflection
 * failures are wrapped in RuntimeException, while an InvocationTargetException from a throwing
 * constructor is rethrown undeclared.
 */
package app.core;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.lang.reflect.InvocationTargetException;

/**
 * kind 1 creates nothing (the view model it gave is internal to lifecycle), and any other kind calls
 * the class's no-argument constructor.
 */
public class ViewModelFactory implements ViewModelProviderFactory {
    public static ViewModelFactory sharedInstance;
    public final int kind;

    public ViewModelFactory(int i) {
        this.kind = i;
    }

    @Override // app.core.ViewModelProviderFactory
    public ViewModel create(Class cls, CreationExtras creationExtras) {
        switch (this.kind) {
            case 0:
                // Every kind delegates to create(Class), so kind 1 ends in
                // UnsupportedOperationException through this overload as well.
                return create(cls);
            case 1:
            default:
                return create(cls);
        }
    }

    @Override // app.core.ViewModelProviderFactory
    public ViewModel create(Class clazz) {
        switch (this.kind) {
            case 1:
                throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
            default:
                try {
                    // getDeclaredConstructor finds any declared no-argument constructor, but one
                    // that is not accessible fails with IllegalAccessException, which is wrapped
                    // below. If cls is not a ViewModel subclass, the cast throws
                    // ClassCastException.
                    Object newInstance = clazz.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    return (ViewModel) newInstance;
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException("Cannot create an instance of " + clazz, e);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Cannot create an instance of " + clazz, e2);
                } catch (IllegalAccessException e3) {
                    throw new RuntimeException("Cannot create an instance of " + clazz, e3);
                } catch (InvocationTargetException e4) {
                    // Propagated unchanged, without wrapping
                    throw sneakyThrow(e4);
                }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
