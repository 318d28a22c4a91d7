/*
 * Routes the logging calls made by these classes to the logger provided by the core singleton.
 */
package consent;

import core.CoreSingleton;
import app.logging.Logger;

public class LogHelper {

    public static Logger getLogger() {
        return CoreSingleton.getInstance();
    }

}
