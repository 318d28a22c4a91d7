package app.event;

import metadata.Field;

public class AppInstallEvent extends EventRecord {

    /**
     * product and reference are limited to 1 to 16 characters, much shorter than the other string
     * fields.
     */
    public final static Field.Definition[] FIELDS = {
            new Field.BooleanField(AppInstallField.isAppAlreadyInstalled, true),
            new Field.StringField(AppInstallField.product, true, null, 1, 16),
            new Field.StringField(AppInstallField.reference, true, null, 1, 16)
    };

    public enum AppInstallField implements Field.FieldKey {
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
        public String getKey() {
            return name();
        }
    }

    public AppInstallEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26038;
    }

    /**
     * The setter name drops the "is" prefix, but the stored key is still isAppAlreadyInstalled.
     */
    public AppInstallEvent setAppAlreadyInstalled(boolean value) {
        putBoolean(AppInstallField.isAppAlreadyInstalled, value);
        return this;
    }

    public AppInstallEvent setProduct(String value) {
        putString(AppInstallField.product, value);
        return this;
    }

    public AppInstallEvent setReference(String value) {
        putString(AppInstallField.reference, value);
        return this;
    }
}
