/*
 * Describes one sign-out failure in immutable public fields: an error code, a message, an HTTP
 * status, details, a hint, and the stage where the failure happened.
 */
package signout;

import app.http.ErrorCode;

public class SignoutErrorInfo {
    public enum SignoutStage {
        Signout,
        FileDeletion,
        DataDeletion,
        MediaDataKeyAcquirement;

        /**
         * Builds a new array on each call, listing the stages in declaration order.
         */
        public static SignoutStage[] all() {
            return new SignoutStage[] {
                    Signout,
                    FileDeletion,
                    DataDeletion,
                    MediaDataKeyAcquirement
            };
        }
    }

    public final ErrorCode code;
    public final String message;
    /**
     * The converters in SignoutSequence set this to 0 for errors that carry no status.
     */
    public final int httpStatus;
    public final String details;
    public final String hint;
    public final SignoutStage stage;

    public SignoutErrorInfo(
            ErrorCode code,
            String message,
            int httpStatus,
            String details,
            String hint,
            SignoutStage stage) {
        this.code = code;
        this.message = message;
        this.httpStatus = httpStatus;
        this.details = details;
        this.hint = hint;
        this.stage = stage;
    }
}
