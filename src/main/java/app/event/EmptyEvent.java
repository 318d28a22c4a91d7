/*
 * Event record built with null specs, so it declares no fields, and it reports a fixed count.
 */
package app.event;

public class EmptyEvent extends EventRecord {

    public EmptyEvent() {
        super(null);
    }

    @Override
    public int getCount() {
        return 26001;
    }
}
