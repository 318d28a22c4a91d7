/*
 * Event record with an already-installed flag plus product and reference strings, layered on the
 * base event fields. The FIELDS schema goes to the EventRecord constructor. Each setter writes its
 * value through an enum-keyed set helper under the matching AppInstallField constant and returns
 * this, so calls can be chained.
 */
package app.event;

import metadata.Schema;

public class AppInstallEvent extends EventRecord {

    public final static Schema.Field[] FIELDS = {
            new Schema.BooleanField(AppInstallField.isAppAlreadyInstalled, true),
            new Schema.StringField(AppInstallField.product, true, null, 1, 16),
            new Schema.StringField(AppInstallField.reference, true, null, 1, 16)
    };

    public enum AppInstallField implements Schema.FieldKey {
        isAppAlreadyInstalled,
        product,
        reference;

        public static AppInstallField[] allFields() {
            return new AppInstallField[] {
                    isAppAlreadyInstalled,
                    product,
                    reference
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public AppInstallEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        // Fixed value for this class; it differs from the value returned by every other event
        // class in this package.
        return 26038;
    }

    public AppInstallEvent setAppAlreadyInstalled(boolean value) {
        setBoolean(AppInstallField.isAppAlreadyInstalled, value);
        return this;
    }

    public AppInstallEvent setProduct(String value) {
        setString(AppInstallField.product, value);
        return this;
    }

    public AppInstallEvent setReference(String value) {
        setString(AppInstallField.reference, value);
        return this;
    }
}
