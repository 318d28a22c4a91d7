/*
 * Concrete DeviceLogEvent whose only addition is the fixed value returned by getCount.
 */
package app.event;

public class LogUploadEvent extends DeviceLogEvent {

    @Override
    public int getCount() {
        // event type id
        return 26011;
    }
}
