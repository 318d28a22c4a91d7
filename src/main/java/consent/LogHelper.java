package consent;

import core.CoreSingleton;

public class LogHelper {

    public static CoreSingleton getLogger() {
        // Every log call in this package goes through the CoreSingleton instance used as the
        // Logger.
        return CoreSingleton.getInstance();
    }

}
