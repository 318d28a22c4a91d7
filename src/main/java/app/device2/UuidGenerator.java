/*
 * Returns a new random UUID in its standard 36-character hyphenated text form.
 */
package app.device2;

import java.util.UUID;

public class UuidGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
