/*
 * Event record with a message id and an information-to-user id, both written through the
 * enum-keyed setString helper. Each setter returns this so calls can be chained.
 */
package app.event;

import metadata.Schema;

public class MessageEvent extends EventRecord {

    public enum MessageField implements Schema.FieldKey {
        messageId,
        informationToUserId;

        public static MessageField[] allFields() {
            return new MessageField[] {
                    messageId,
                    informationToUserId
            };
        }

        @Override
        public String getName() {
            return name();
        }
    }

    public final static Schema.Field[] FIELDS = {
            new Schema.StringField(MessageField.messageId, true, null, 1, 64),
            new Schema.StringField(MessageField.informationToUserId, false, null, 1, 64)
    };

    public MessageEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        // Fixed value that distinguishes this event class from the others in this package.
        return 26016;
    }

    public MessageEvent setInformationToUserId(String value) {
        setString(MessageField.informationToUserId, value);
        return this;
    }

    public MessageEvent setMessageId(String value) {
        setString(MessageField.messageId, value);
        return this;
    }
}
