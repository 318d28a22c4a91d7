package metadata;

/** A crash report: where and what was thrown, and its stack trace. */
public class ReportMetadata extends DictionaryBase<ReportMetadata> {

    public enum ReportKey implements Schema.FieldKey {
        isFatal, exceptionName, fileName, lineNumber, tag, stackTrace, message;

        @Override
        public String getName() {
            return name();
        }
    }

    public static final Schema.Field[] FIELDS = {
        new Schema.BooleanField(ReportKey.isFatal, true),
        new Schema.StringField(ReportKey.exceptionName, true, null, 1, 256),
        new Schema.StringField(ReportKey.fileName, false, null, 0, 256),
        new Schema.IntegerField(ReportKey.lineNumber, false, Integer.MIN_VALUE, Integer.MAX_VALUE),
        new Schema.StringField(ReportKey.tag, false, null, 0, 256),
        new Schema.StringField(ReportKey.stackTrace, true, null, 0, Integer.MAX_VALUE),
        new Schema.StringField(ReportKey.message, false, null, 0, Integer.MAX_VALUE)
    };

    public ReportMetadata() {
        super(FIELDS);
    }

    public void setFatal(boolean isFatal) {
        setBoolean(ReportKey.isFatal, isFatal);
    }

    public void setExceptionName(String exceptionName) {
        setString(ReportKey.exceptionName, exceptionName);
    }

    public void setFileName(String fileName) {
        setString(ReportKey.fileName, fileName);
    }

    public void setLineNumber(Integer lineNumber) {
        setInteger(ReportKey.lineNumber, lineNumber);
    }

    public void setTag(String tag) {
        setString(ReportKey.tag, tag);
    }

    public void setStackTrace(String stackTrace) {
        setString(ReportKey.stackTrace, stackTrace);
    }

    public void setMessage(String message) {
        setString(ReportKey.message, message);
    }
}
