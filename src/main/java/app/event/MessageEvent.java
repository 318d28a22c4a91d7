package app.event;

import metadata.Field;

public class MessageEvent extends EventRecord {

    public enum MessageField implements Field.FieldKey {
        messageId,
        informationToUserId;

        public static MessageField[] allFields() {
            return new MessageField[] {
                    messageId,
                    informationToUserId
            };
        }

        @Override
        public String getKey() {
            return name();
        }
    }

    /**
     * Both IDs are limited to 1 to 64 characters. Only messageId is flagged true.
     */
    public final static Field.Definition[] FIELDS = {
            new Field.StringField(MessageField.messageId, true, null, 1, 64),
            new Field.StringField(MessageField.informationToUserId, false, null, 1, 64)
    };

    public MessageEvent() {
        super(FIELDS);
    }

    @Override
    public int getCount() {
        return 26016;
    }

    public MessageEvent setInformationToUserId(String value) {
        putString(MessageField.informationToUserId, value);
        return this;
    }

    public MessageEvent setMessageId(String value) {
        putString(MessageField.messageId, value);
        return this;
    }
}
