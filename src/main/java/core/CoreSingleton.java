/*
 * Exposes one shared Logger subclass instance, created eagerly when the class loads.
 */
package core;

import app.logging.Logger;

public class CoreSingleton extends Logger {

    public static final CoreSingleton INSTANCE = new CoreSingleton();

    public static CoreSingleton getInstance() {
        return INSTANCE;
    }
}
