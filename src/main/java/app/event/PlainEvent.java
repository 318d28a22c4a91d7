package app.event;

public class PlainEvent extends EventRecord {

    /**
     * Passes null for specs like EmptyEvent; only the getCount value 26007 sets them apart.
     */
    public PlainEvent() {
        super(null);
    }

    @Override
    public int getCount() {
        return 26007;
    }
}
