/*
 * Returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package app.device2;

public class Clock {
    public static long nowMillis() {
        return System.currentTimeMillis();
    }
}
