/*
 * Carries sign-in requests and results between Flutter and Android over message channels. Each
 * data class turns itself into an ordered list with toList and back with fromList, and SignInCodec
 * writes one tag byte (128 to 133) before that list so the reading side knows which fromList to
 * call. SignInHostApi.setUp opens one channel per interface method; incoming bytes are decoded by
 * the shared codec into an argument list, which the handler casts and passes to the
 * implementation. Methods with a Reply parameter answer later through the callback classes, while
 * the others answer at once with either a one-element list or the three-element list from
 * errorToList.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Generated class from Pigeon that represents Flutter messages that can be called from Java.*/
public class SignInMessages {

    /**
     * It declares no constructor, so getMessage() stays null and the code and details fields are
     * filled by assigning them directly; errorToList then copies code, message and details, in
     * that order, into an error reply.
     */
    public static class PigeonException extends RuntimeException {

        /** The error code. */
        public String code;

        /** The error details. Must be a datatype supported by the api codec. */
        public Object details;

    }

    @NonNull
    public static ArrayList<Object> errorToList(@NonNull Throwable error) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        // A PigeonException supplies its own code and details, so they are sent unchanged instead
        // of being derived from the class.
        if (error instanceof PigeonException) {
            PigeonException exception = (PigeonException) error;
            errorList.add(exception.code);
            errorList.add(exception.getMessage());
            errorList.add(exception.details);
        } else {
            // For any other Throwable, slot 0 holds toString() (class name plus message), slot 1
            // the simple class name, and slot 2 the cause and full stack trace as text.
            errorList.add(error.toString());
            errorList.add(error.getClass().getSimpleName());
            errorList.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        }
        return errorList;
    }

    /**
     * The asynchronous host methods receive one of these instead of returning a value; the
     * callback classes in this package implement it by inserting the result at index 0 and
     * replying. It offers only success, so those methods have no error path through it.
     */
    public interface Reply<T> {
        void success(@NonNull T reply);
    }

    /** Types for the result of all public API methods. */
    public enum SignOutResultCode {
        /**
         * Each code equals the constant's declaration position (SUCCESS 0, ERROR 1), and
         * SignOutResult.fromList relies on that by indexing values() with the received code.
         */
        SUCCESS(0),
        ERROR(1);

        public final int code;

        private SignOutResultCode(int code) {
            this.code = code;
        }

        /**
         * Builds a new array on every call, in the same order as values().
         */
        public static SignOutResultCode[] all() {
            return new SignOutResultCode[] { SUCCESS, ERROR };
        }
    }

    /** Types for the result of all public API methods. */
    public enum TokenResultCode {
        /**
         * Code equals ordinal here too, so TokenResult.fromList maps a received 2 to values()[2],
         * which is CANCELLED.
         */
        SUCCESS(0),
        ERROR(1),
        CANCELLED(2);

        public final int code;

        private TokenResultCode(int code) {
            this.code = code;
        }

        /**
         * Returns a fresh three-element array each call, so callers may modify it without
         * affecting other callers.
         */
        public static TokenResultCode[] all() {
            return new TokenResultCode[] { SUCCESS, ERROR, CANCELLED };
        }
    }

    /** Types for the result of all public API methods. */
    public enum SignInResultCode {
        /**
         * Codes 0, 1 and 2 match the ordinals, which SignInResult.fromList depends on when it
         * indexes values().
         */
        SUCCESS(0),
        ERROR(1),
        CANCELLED(2);

        public final int code;

        private SignInResultCode(int code) {
            this.code = code;
        }

        public static SignInResultCode[] all() {
            return new SignInResultCode[] { SUCCESS, ERROR, CANCELLED };
        }
    }

    /** Types for the result of all public API methods. */
    public enum DeleteAccountResultCode {
        /**
         * SUCCESS is 0 and ERROR is 1, matching their ordinals; DeleteAccountResult.fromList
         * indexes values() with the received code.
         */
        SUCCESS(0),
        ERROR(1);

        public final int code;

        private DeleteAccountResultCode(int code) {
            this.code = code;
        }

        public static DeleteAccountResultCode[] all() {
            return new DeleteAccountResultCode[] { SUCCESS, ERROR };
        }
    }

    /** Types for the result of all public API methods. */
    public enum AccountResultCode {
        /**
         * SUCCESS is 0 and ERROR is 1, matching their ordinals; AccountInfo.fromList indexes
         * values() with the received code.
         */
        SUCCESS(0),
        ERROR(1);

        public final int code;

        private AccountResultCode(int code) {
            this.code = code;
        }

        public static AccountResultCode[] all() {
            return new AccountResultCode[] { SUCCESS, ERROR };
        }
    }

    /** Simple result containing a result code and an optional error message. */
    public static final class SignOutResult {
        /** Static types for the result of all public API methods. */
        public @NonNull SignOutResultCode result;

        /** Static types for the result of all public API methods. */
        public void setResult(@NonNull SignOutResultCode setterArg) {
            // This check is the only guard on result: Builder.build and fromList both pass through
            // here, so a missing code fails with IllegalStateException instead of producing an
            // object without one.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        /**
         * May be null; neither the setter nor toList checks it.
         */
        public String message;

        public void setMessage(String setterArg) {
            this.message = setterArg;
        }

        /** Fields of the result object, presented as a Builder object to allow for cleaner object construction. */
        public static final class Builder {
            /**
             * Builder fields are not checked when set; a null result only fails when build() calls
             * the checked setter.
             */
            public SignOutResultCode result;
            public @NonNull Builder setResult(@NonNull SignOutResultCode setterArg) {
                this.result = setterArg;
                return this;
            }
            public String message;
            public @NonNull Builder setMessage(String setterArg) {
                this.message = setterArg;
                return this;
            }
            /**
             * Throws IllegalStateException if setResult was never called on the builder, because
             * the null result reaches SignOutResult.setResult; message may stay null.
             */
            public @NonNull SignOutResult build() {
                SignOutResult pigeonReturn = new SignOutResult();
                pigeonReturn.setResult(result);
                pigeonReturn.setMessage(message);
                return pigeonReturn;
            }
        }
        /**
         * Element order is the wire format: index 0 is the integer code, index 1 the message. The
         * null guard only matters for an object made with new and never given a result, which then
         * encodes as [null, message].
         */
        public @NonNull ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(2);
            toListResult.add(result == null ? null : result.code);
            toListResult.add(message);
            return toListResult;
        }
        /**
         * Reverses toList by position. Example: [1, "failed"] becomes ERROR with message "failed".
         * A code outside 0..1 throws ArrayIndexOutOfBoundsException, and a null at index 0 throws
         * NullPointerException when unboxed to int.
         */
        public static @NonNull SignOutResult fromList(@NonNull ArrayList<Object> list) {
            SignOutResult pigeonResult = new SignOutResult();
            Object result = list.get(0);
            pigeonResult.setResult(SignOutResultCode.values()[(int)result]);
            pigeonResult.setMessage((String)list.get(1));
            return pigeonResult;
        }
    }
    /**
     * Pairs a TokenResultCode with an optional token string; the token may be null, for example
     * when the code is ERROR or CANCELLED.
     */
    public static final class TokenResult {
        /** Static types for the result of all public API methods. */
        public @NonNull TokenResultCode result;

        /** Static types for the result of all public API methods. */
        public void setResult(@NonNull TokenResultCode setterArg) {
            // Rejects null so every TokenResult built by the Builder or by fromList carries a
            // code.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        public String token;

        public void setToken(String setterArg) {
            this.token = setterArg;
        }

        /** Fields of the result object, presented as a Builder object to allow for cleaner object construction. */
        public static final class Builder {
            public TokenResultCode result;
            public @NonNull Builder setResult(@NonNull TokenResultCode setterArg) {
                this.result = setterArg;
                return this;
            }
            public String token;
            public @NonNull Builder setToken(String setterArg) {
                this.token = setterArg;
                return this;
            }
            /**
             * Fails with IllegalStateException when no result was given to the builder; token is
             * copied as is, including null.
             */
            public @NonNull TokenResult build() {
                TokenResult pigeonReturn = new TokenResult();
                pigeonReturn.setResult(result);
                pigeonReturn.setToken(token);
                return pigeonReturn;
            }
        }
        /**
         * Encodes as [code, token]; this order must stay in step with the indices fromList reads.
         */
        public @NonNull ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(2);
            toListResult.add(result == null ? null : result.code);
            toListResult.add(token);
            return toListResult;
        }
        /**
         * Example: [2, null] decodes to CANCELLED with no token; [0, "abc"] decodes to SUCCESS
         * with token "abc". Out-of-range codes throw ArrayIndexOutOfBoundsException.
         */
        public static @NonNull TokenResult fromList(@NonNull ArrayList<Object> list) {
            TokenResult pigeonResult = new TokenResult();
            Object result = list.get(0);
            pigeonResult.setResult(TokenResultCode.values()[(int)result]);
            pigeonResult.setToken((String)list.get(1));
            return pigeonResult;
        }
    }
    /**
     * Pairs a SignInResultCode with an optional userId; only result is checked for null.
     */
    public static final class SignInResult {
        /** Static types for the result of all public API methods. */
        public @NonNull SignInResultCode result;

        /** Static types for the result of all public API methods. */
        public void setResult(@NonNull SignInResultCode setterArg) {
            // Shared guard for the Builder and fromList paths, so a SignInResult never gets a null
            // code from them.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        public String userId;

        public void setUserId(String setterArg) {
            this.userId = setterArg;
        }

        /** Fields of the result object, presented as a Builder object to allow for cleaner object construction. */
        public static final class Builder {
            public SignInResultCode result;
            public @NonNull Builder setResult(@NonNull SignInResultCode setterArg) {
                this.result = setterArg;
                return this;
            }
            public String userId;
            public @NonNull Builder setUserId(String setterArg) {
                this.userId = setterArg;
                return this;
            }
            /**
             * Throws IllegalStateException when result was not set on the builder; userId may stay
             * null.
             */
            public @NonNull SignInResult build() {
                SignInResult pigeonReturn = new SignInResult();
                pigeonReturn.setResult(result);
                pigeonReturn.setUserId(userId);
                return pigeonReturn;
            }
        }
        /**
         * Encodes as [code, userId]; fromList reads the same two positions.
         */
        public @NonNull ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(2);
            toListResult.add(result == null ? null : result.code);
            toListResult.add(userId);
            return toListResult;
        }
        /**
         * Example: [0, "u1"] gives SUCCESS with userId "u1". The code is used directly as an index
         * into values(), so only 0, 1 and 2 are accepted.
         */
        public static @NonNull SignInResult fromList(@NonNull ArrayList<Object> list) {
            SignInResult pigeonResult = new SignInResult();
            Object result = list.get(0);
            pigeonResult.setResult(SignInResultCode.values()[(int)result]);
            pigeonResult.setUserId((String)list.get(1));
            return pigeonResult;
        }
    }
    /**
     * Pairs a DeleteAccountResultCode with an optional message; same layout and rules as
     * SignOutResult.
     */
    public static final class DeleteAccountResult {
        /** Static types for the result of all public API methods. */
        public @NonNull DeleteAccountResultCode result;

        /** Static types for the result of all public API methods. */
        public void setResult(@NonNull DeleteAccountResultCode setterArg) {
            // Shared guard for the Builder and fromList paths; a null code throws
            // IllegalStateException.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        public String message;

        public void setMessage(String setterArg) {
            this.message = setterArg;
        }

        /** Fields of the result object, presented as a Builder object to allow for cleaner object construction. */
        public static final class Builder {
            public DeleteAccountResultCode result;
            public @NonNull Builder setResult(@NonNull DeleteAccountResultCode setterArg) {
                this.result = setterArg;
                return this;
            }
            public String message;
            public @NonNull Builder setMessage(String setterArg) {
                this.message = setterArg;
                return this;
            }
            /**
             * Throws IllegalStateException when result was never set on the builder; message may
             * be null.
             */
            public @NonNull DeleteAccountResult build() {
                DeleteAccountResult pigeonReturn = new DeleteAccountResult();
                pigeonReturn.setResult(result);
                pigeonReturn.setMessage(message);
                return pigeonReturn;
            }
        }
        /**
         * Encodes as [code, message] in this order, matching the positions fromList reads.
         */
        public @NonNull ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(2);
            toListResult.add(result == null ? null : result.code);
            toListResult.add(message);
            return toListResult;
        }
        /**
         * Example: [1, "not found"] gives ERROR with that message; codes other than 0 and 1 throw
         * ArrayIndexOutOfBoundsException.
         */
        public static @NonNull DeleteAccountResult fromList(@NonNull ArrayList<Object> list) {
            DeleteAccountResult pigeonResult = new DeleteAccountResult();
            Object result = list.get(0);
            pigeonResult.setResult(DeleteAccountResultCode.values()[(int)result]);
            pigeonResult.setMessage((String)list.get(1));
            return pigeonResult;
        }
    }
    /**
     * Holds an AccountResultCode plus three optional strings; only result is required.
     */
    public static final class AccountInfo {
        /** Static types for the result of all public API methods. */
        public @NonNull AccountResultCode result;

        /** Static types for the result of all public API methods. */
        public void setResult(@NonNull AccountResultCode setterArg) {
            // Shared guard for the Builder and fromList paths, so a decoded or built AccountInfo
            // always has a code.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"result\" is null.");
            }
            this.result = setterArg;
        }

        public String name;

        public void setName(String setterArg) {
            this.name = setterArg;
        }

        public String email;

        public void setEmail(String setterArg) {
            this.email = setterArg;
        }

        public String userId;

        public void setUserId(String setterArg) {
            this.userId = setterArg;
        }

        /** Fields of the result object, presented as a Builder object to allow for cleaner object construction. */
        public static final class Builder {
            public AccountResultCode result;
            public @NonNull Builder setResult(@NonNull AccountResultCode setterArg) {
                this.result = setterArg;
                return this;
            }
            public String name;
            public @NonNull Builder setName(String setterArg) {
                this.name = setterArg;
                return this;
            }
            public String email;
            public @NonNull Builder setEmail(String setterArg) {
                this.email = setterArg;
                return this;
            }
            public String userId;
            public @NonNull Builder setUserId(String setterArg) {
                this.userId = setterArg;
                return this;
            }
            /**
             * Copies all four builder fields; only a missing result makes this throw, the strings
             * may each be null.
             */
            public @NonNull AccountInfo build() {
                AccountInfo pigeonReturn = new AccountInfo();
                pigeonReturn.setResult(result);
                pigeonReturn.setName(name);
                pigeonReturn.setEmail(email);
                pigeonReturn.setUserId(userId);
                return pigeonReturn;
            }
        }
        /**
         * Encodes as [code, name, email, userId]; inserting or reordering a field changes every
         * later index fromList reads.
         */
        public @NonNull ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(4);
            toListResult.add(result == null ? null : result.code);
            toListResult.add(name);
            toListResult.add(email);
            toListResult.add(userId);
            return toListResult;
        }
        /**
         * Example: [0, "Ann", "a@x", "7"] gives SUCCESS, name "Ann", email "a@x", userId "7". Each
         * string position must hold a String or null, otherwise the cast throws
         * ClassCastException.
         */
        public static @NonNull AccountInfo fromList(@NonNull ArrayList<Object> list) {
            AccountInfo pigeonResult = new AccountInfo();
            Object result = list.get(0);
            pigeonResult.setResult(AccountResultCode.values()[(int)result]);
            pigeonResult.setName((String)list.get(1));
            pigeonResult.setEmail((String)list.get(2));
            pigeonResult.setUserId((String)list.get(3));
            return pigeonResult;
        }
    }
    /**
     * Request sent from Flutter with five required fields and no Builder, so it is filled through
     * its setters or by fromList.
     */
    public static final class SignInRequest {
        public @NonNull String url;
        public @NonNull String getUrl() {
            return url;
        }

        public void setUrl(@NonNull String setterArg) {
            // Each setter in this class rejects null with an IllegalStateException naming the
            // field, so fromList fails on the first null element it meets.
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"url\" is null.");
            }
            this.url = setterArg;
        }

        public @NonNull String clientId;
        public @NonNull String getClientId() {
            return clientId;
        }

        public void setClientId(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"clientId\" is null.");
            }
            this.clientId = setterArg;
        }

        public @NonNull String redirectUri;
        public @NonNull String getRedirectUri() {
            return redirectUri;
        }

        public void setRedirectUri(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"redirectUri\" is null.");
            }
            this.redirectUri = setterArg;
        }

        public @NonNull String promptValue;

        public void setPromptValue(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"promptValue\" is null.");
            }
            this.promptValue = setterArg;
        }

        /**
         * Boxed Boolean rather than boolean so the setter can detect and reject a null coming from
         * a decoded list.
         */
        public @NonNull Boolean isEnvironmentQA;

        public void setEnvironmentQA(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isEnvironmentQA\" is null.");
            }
            this.isEnvironmentQA = setterArg;
        }

        /**
         * Encodes as [url, clientId, redirectUri, promptValue, isEnvironmentQA]; fromList reads
         * these exact positions.
         */
        public @NonNull ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(5);
            toListResult.add(url);
            toListResult.add(clientId);
            toListResult.add(redirectUri);
            toListResult.add(promptValue);
            toListResult.add(isEnvironmentQA);
            return toListResult;
        }
        /**
         * Reads the five positions in toList order and routes each through its checked setter. A
         * list with fewer than five elements throws IndexOutOfBoundsException; an element of the
         * wrong type throws ClassCastException.
         */
        public static @NonNull SignInRequest fromList(@NonNull ArrayList<Object> list) {
            SignInRequest pigeonResult = new SignInRequest();
            pigeonResult.setUrl((String)list.get(0));
            pigeonResult.setClientId((String)list.get(1));
            pigeonResult.setRedirectUri((String)list.get(2));
            pigeonResult.setPromptValue((String)list.get(3));
            pigeonResult.setEnvironmentQA((Boolean)list.get(4));
            return pigeonResult;
        }
    }

    /**
     * Extends the standard codec with the six data classes; every other value type is left to the
     * standard encoding.
     */
    public static class SignInCodec extends StandardMessageCodec {
        /**
         * One shared instance, returned by getCodec and used by every channel setUp creates.
         */
        public static final SignInCodec INSTANCE = new SignInCodec();

        @Override
        public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                // (byte)128 is -128 as a Java byte; writeValue's stream.write(128) emits that same
                // byte, so read and write tags match.
                case (byte)128:
                    return AccountInfo.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)129:
                    return DeleteAccountResult.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)130:
                    return TokenResult.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)131:
                    return SignInRequest.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)132:
                    return SignInResult.fromList((ArrayList<Object>) readValue(buffer));
                case (byte)133:
                    return SignOutResult.fromList((ArrayList<Object>) readValue(buffer));
                // Tags outside 128..133 belong to the standard types, so reading falls back to the
                // parent codec.
                default:
                    return super.readValueOfType(type, buffer);
            }
        }
        @Override
        public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            if (value instanceof AccountInfo) {
                stream.write(128);
                // The recursive call receives an ArrayList, which no branch matches, so the list
                // itself goes to super.writeValue after the tag byte.
                writeValue(stream, ((AccountInfo) value).toList());
            } else if (value instanceof DeleteAccountResult) {
                stream.write(129);
                writeValue(stream, ((DeleteAccountResult) value).toList());
            } else if (value instanceof TokenResult) {
                stream.write(130);
                writeValue(stream, ((TokenResult) value).toList());
            } else if (value instanceof SignInRequest) {
                stream.write(131);
                writeValue(stream, ((SignInRequest) value).toList());
            } else if (value instanceof SignInResult) {
                stream.write(132);
                writeValue(stream, ((SignInResult) value).toList());
            } else if (value instanceof SignOutResult) {
                stream.write(133);
                writeValue(stream, ((SignOutResult) value).toList());
            } else {
                // Strings, Booleans, lists, null and the other standard values take the standard
                // encoding; the lists produced by toList also end up here through the recursive
                // calls.
                super.writeValue(stream, value);
            }
        }
    }

    /** Generated interface from Pigeon that represents a handler of messages from Flutter.*/
    public interface SignInHostApi {
        /**
         * The only method that takes two arguments: the handler reads a Boolean at index 0 and the
         * request at index 1.
         */
        void signIn(@NonNull Boolean isEnvironmentQA, @NonNull SignInRequest url, @NonNull Reply<SignInResult> callback);
        void signOut(@NonNull SignInRequest url, @NonNull Reply<SignOutResult> callback);
        void initializeWithAuto(@NonNull SignInRequest signIn, @NonNull Reply<TokenResult> callback);
        void initializeWithManual(@NonNull SignInRequest signIn, @NonNull Reply<TokenResult> callback);
        void refreshToken(@NonNull SignInRequest signIn, @NonNull Reply<TokenResult> callback);
        void refreshAccountInfo(@NonNull SignInRequest signIn, @NonNull Reply<AccountInfo> callback);
        void deleteAccount(@NonNull SignInRequest signIn, @NonNull Reply<DeleteAccountResult> callback);
        /**
         * These methods return synchronously; setUp wraps each result in a one-element list, or an
         * errorToList list if the call throws.
         */
        @NonNull Boolean isSignedIn();
        String getAccessToken();
        @NonNull String getEmail();
        @NonNull String getName();
        @NonNull String getSignInId();
        String getUserId();
        void clearAccessToken();
        void showAccountInfo();

        /** The codec used by SignInHostApi. */
        @NonNull
        static MessageCodec<Object> getCodec() {
            // Returning the shared INSTANCE means every channel encodes and decodes the same tag
            // set.
            return SignInCodec.INSTANCE;
        }
        /** Sets up an instance of `SignInHostApi` to handle messages through the `binaryMessenger`. */
        static void setUp(@NonNull BinaryMessenger binaryMessenger, SignInHostApi api) {
            {
                // The channel name must match the name used by the sending side, otherwise
                // messages for this method are not delivered to this handler.
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.signIn", getCodec());
                if (api != null) {
                    // message is the decoded argument list; a SignInRequest in it has already been
                    // rebuilt by the codec from tag 131.
                    channel.setMessageHandler((message, reply) -> {
                        // Starts empty and is passed to the callback, which puts the result at
                        // index 0 before replying.
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        Reply<SignInResult> resultCallback = new SignInCallback(wrapped, reply);

                        // The reply is sent only when the implementation calls success on the
                        // callback, which may happen later than this call returns.
                        api.signIn((Boolean)args.get(0), (SignInRequest)args.get(1), resultCallback);
                    });
                } else {
                    // A null handler unregisters the method on this channel.
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.signOut", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Same pattern as signIn, but the single argument is the request at index
                        // 0.
                        Reply<SignOutResult> resultCallback = new SignOutCallback(wrapped, reply);

                        api.signOut((SignInRequest)args.get(0), resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.initializeWithAuto", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // SignInRequest at index 0; the TokenResult reply goes out through
                        // InitializeAutoCallback.
                        Reply<TokenResult> resultCallback = new InitializeAutoCallback(wrapped, reply);

                        api.initializeWithAuto((SignInRequest)args.get(0), resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.initializeWithManual", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // SignInRequest at index 0; the TokenResult reply goes out through
                        // InitializeManualCallback.
                        Reply<TokenResult> resultCallback = new InitializeManualCallback(wrapped, reply);

                        api.initializeWithManual((SignInRequest)args.get(0), resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.refreshToken", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // SignInRequest at index 0; the TokenResult reply goes out through
                        // RefreshTokenCallback.
                        Reply<TokenResult> resultCallback = new RefreshTokenCallback(wrapped, reply);

                        api.refreshToken((SignInRequest)args.get(0), resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.refreshAccountInfo", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // SignInRequest at index 0; the AccountInfo reply goes out through
                        // AccountInfoCallback.
                        Reply<AccountInfo> resultCallback = new AccountInfoCallback(wrapped, reply);

                        api.refreshAccountInfo((SignInRequest)args.get(0), resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.deleteAccount", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // SignInRequest at index 0; the DeleteAccountResult reply goes out through
                        // DeleteAccountCallback.
                        Reply<DeleteAccountResult> resultCallback = new DeleteAccountCallback(wrapped, reply);

                        api.deleteAccount((SignInRequest)args.get(0), resultCallback);
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.isSignedIn", getCodec());
                if (api != null) {
                    // Synchronous pattern: the incoming message is ignored because the method has
                    // no arguments, and the answer is built and sent before the handler returns.
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                // Inserting at index 0 of the empty list yields a one-element
                                // success reply, for example [true].
                                wrapped.add(0, api.isSignedIn());
                            } catch (Throwable exception) {
                                // Replaces the list instead of appending, so an error reply is
                                // exactly the three error elements and never mixed with a partial
                                // result.
                                wrapped = errorToList(exception);
                            }
                            // Reached on both paths, so the sender always receives an answer from
                            // this channel.
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.getAccessToken", getCodec());
                if (api != null) {
                    // Same synchronous pattern; a null token is still sent as the one-element list
                    // [null].
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                wrapped.add(0, api.getAccessToken());
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.getEmail", getCodec());
                if (api != null) {
                    // Same synchronous pattern as isSignedIn, replying with [email] or the error
                    // list.
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                wrapped.add(0, api.getEmail());
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.getName", getCodec());
                if (api != null) {
                    // Same synchronous pattern, replying with [name] or the error list.
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                wrapped.add(0, api.getName());
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.getSignInId", getCodec());
                if (api != null) {
                    // Same synchronous pattern, replying with [signInId] or the error list.
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                wrapped.add(0, api.getSignInId());
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.getUserId", getCodec());
                if (api != null) {
                    // Same synchronous pattern; getUserId may return null, which is sent as
                    // [null].
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                wrapped.add(0, api.getUserId());
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.clearAccessToken", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                api.clearAccessToken();
                                // The method returns nothing, so the success reply is [null], one
                                // element long, which keeps it distinct from the three-element
                                // error list.
                                wrapped.add(0, null);
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.app.SignInHostApi.showAccountInfo", getCodec());
                if (api != null) {
                    channel.setMessageHandler((message, reply) -> {
                        ArrayList<Object> wrapped = new ArrayList<Object>();
                         {
                            try {
                                api.showAccountInfo();
                                // Same void handling as clearAccessToken: [null] after the call
                                // completes, the error list if it throws.
                                wrapped.add(0, null);
                            } catch (Throwable exception) {
                                wrapped = errorToList(exception);
                            }
                            reply.reply(wrapped);
                        }
                    });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }
}
