package app.core;

import java.io.Closeable;

/** kotlin.io's closeFinally, the end of a compiled use {} block. */
public final class Closeables {
    private Closeables() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
