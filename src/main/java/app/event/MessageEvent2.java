package app.event;

import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.StringField;

public class MessageEvent2 extends EventRecord {
    public enum Field2 implements FieldKey {
        messageId, informationToUserId;

        public static Field2[] allFields() {
            return new Field2[] {messageId, informationToUserId};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * messageId passes true and informationToUserId false; both are bounded 1 to 64. The trailing
     * comma is legal Java.
     */
    public static final Field[] specs = new Field[] {
    		new StringField(Field2.messageId, true, null, 1,
				64),
    new StringField(Field2.informationToUserId, false, null, 1,
			64),
};

    public MessageEvent2() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26017;
    }


    public MessageEvent2 setInformationToUserId(String informationToUserId) {
    	setString(Field2.informationToUserId, informationToUserId);
    	return this;
    }


    /**
     * Chainable; the setter call order does not matter.
     */
    public MessageEvent2 setMessageId(String messageId) {
    	setString(Field2.messageId, messageId);
    	return this;
    }

}
