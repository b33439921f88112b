/*
 * Creates a java.util.logging Logger named after the owner class the first time getLogger is
 * called, then hands back that same instance. Double-checked locking on a volatile field lets many
 * threads share one Logger without taking the lock after the first call.
 */
package app.core;

import java.util.logging.Logger;

public final class LazyLogger {
    public final String bloggerName;
    public volatile Logger logger;
    public final Object lock = new Object();

    public LazyLogger(Class owner) {
        this.bloggerName = owner.getName();
    }

    public final Logger getLogger() {
        Logger logger = this.logger;
        if (logger != null) {
            return logger;
        }
        // The field is read again under the lock because another thread may have stored a logger
        // between the unsynchronised check and acquiring the lock.
        synchronized (this.lock) {
            Logger logger2;
            Logger logger3 = this.logger;
            if (logger3 != null) {
                logger2 = logger3;
            } else {
                logger = Logger.getLogger(this.bloggerName);
                this.logger = logger;
                logger2 = logger;
            }
            return logger2;
        }
    }
}
