package app.actionlog2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The local time of an action-log event, as "yyyy-MM-dd HH:mm:ss". */
public final class LocalTimeHelper {

    private LocalTimeHelper() { }

    public static String currentLocalTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
