/*
 * Defines a message event with a message id and an optional information-to-user id. Both setters
 * store strings through setString with the enum key and return this for chaining.
 */
package app.event;

import metadata.Schema.FieldKey;
import metadata.Schema.Field;
import metadata.Schema.StringField;

public class MessageEvent2 extends EventRecord {
    public enum MessageField implements FieldKey {
        messageId, informationToUserId;

        public static MessageField[] allFields() {
            return new MessageField[] {messageId, informationToUserId};
        }


        @Override
        public String getName() {
            return this.name();
        }
    }


    /**
     * The trailing comma after the last element is legal in a Java array initializer and adds no
     * element; messageId uses true and informationToUserId false as the second argument.
     */
    public static final Field[] specs = new Field[] {
    		new StringField(MessageField.messageId, true, null, 1,
				64),
    new StringField(MessageField.informationToUserId, false, null, 1,
			64),
};

    public MessageEvent2() {
        super(specs);
    }

    @Override
    public int getCount() {
        return 26017;
    }


    /**
     * Stored under the key informationToUserId, which is exactly the constant's identifier because
     * getName() returns name().
     */
    public MessageEvent2 setInformationToUserId(String informationToUserId) {
    	setString(MessageField.informationToUserId, informationToUserId);
    	return this;
    }


    public MessageEvent2 setMessageId(String messageId) {
    	setString(MessageField.messageId, messageId);
    	return this;
    }

}
