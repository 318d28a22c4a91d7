/*
 * Formats the default time zone's standard offset from UTC as a sign followed by four digits,
 * hours then minutes.
 */
package app.device2;

import java.util.TimeZone;

public class TimeZoneFormatter {

    public static String getUtcOffsetString() {
        // getRawOffset excludes daylight saving time, so the string does not change across the
        // year.
        return formatOffset(TimeZone.getDefault().getRawOffset());
    }

    //In: 32400000, Out: +0900
    //In: -32400000, Out: -0900
    public static String formatOffset(final int offsetMs) {
        final StringBuilder builder = new StringBuilder();

        final int offset;
        if (offsetMs < 0) {
            offset = offsetMs * -1;
            builder.append("-");
        } else {
            offset = offsetMs;
            builder.append("+");
        }
        final int second = 1000;
        final int minute = 60 * second;
        final int hour = 60 * minute;
        // Seconds are dropped. For example, -19800000 ms is 5 h 30 min, giving "-0530".
        final int hourTime = offset / hour;
        final int minuteTime = (offset % hour) / minute;

        appendTwoDigits(hourTime, builder);
        appendTwoDigits(minuteTime, builder);

        return builder.toString();
    }

    public static void appendTwoDigits(final int integerToFormat, final StringBuilder builder) {
        final String formattedTime = String.valueOf(integerToFormat);
        // Pads single digits only, so an hour value of 100 or more would be written in full.
        if (1 == formattedTime.length()) {
            builder.append("0");
        }
        builder.append(formattedTime);
    }
}
