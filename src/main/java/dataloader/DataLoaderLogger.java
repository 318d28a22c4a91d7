/*
 * Provides one eagerly created Logger subclass instance that the data-loader classes use for their
 * error reports.
 */
package dataloader;

import app.logging.Logger;

public class DataLoaderLogger extends Logger {

    public static final DataLoaderLogger INSTANCE = new DataLoaderLogger();

    public static DataLoaderLogger getInstance() {
        return INSTANCE;
    }
}
