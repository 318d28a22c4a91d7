/*
 * Connects Flutter to a host method that looks up a product code for a registered TV and returns
 * the outcome as a TvProductCode. setUp registers one channel whose handler reads a registerId
 * string, calls getTvProductCode, and replies later through a Result callback. Replies are lists
 * rather than maps: success sends a one-element list holding the TvProductCode, and failure sends
 * the three-element list from wrapError. TvProductCodeHostApiCodec carries TvProductCode as tag
 * 128 followed by its five fields as a list, in the order toList writes and fromList reads.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class TvProductCodeApi {
    /**
     * Builds the three-element error reply. A FlutterError supplies its own code, message and
     * details, in that order. Any other throwable contributes its toString, its simple class name,
     * and a string with its cause and stack trace. For an IllegalArgumentException("bad"), the
     * first two elements are "java.lang.IllegalArgumentException: bad" and
     * "IllegalArgumentException".
     */
    @NonNull
    public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        ArrayList<Object> errorList = new ArrayList<Object>(3);
        if (exception instanceof FlutterError) {
            FlutterError error = (FlutterError) exception;
            errorList.add(error.code);
            errorList.add(error.getMessage());
            errorList.add(error.details);
        } else {
            errorList.add(exception.toString());
            errorList.add(exception.getClass().getSimpleName());
            errorList.add(
                    "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        }
        return errorList;
    }
    /**
     * Error class for passing custom error details to Flutter.
     */
    public static class FlutterError extends RuntimeException {
        /** The error code. */
        public String code;

        /** The error details. */
        public Object details;
    }


    /**
     * Implemented by the host to answer getTvProductCode; its static methods connect an
     * implementation to the channel.
     */
    public interface TvProductCodeHostApi {
        @NonNull
        static MessageCodec<Object> getCodec() {
            return TvProductCodeHostApiCodec.INSTANCE;
        }

    /**Sets up an instance of `TvProductCodeHostApi` to handle messages through the `binaryMessenger`.*/
        static void setUp(@NonNull BinaryMessenger binaryMessenger, TvProductCodeHostApi api) {{
            // Uses TvProductCodeHostApiCodec, so a TvProductCode passed to success is encoded with
            // its custom tag.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.jp.co.sony.hes.home.TvProductCodeHostApi.getTvProductCode",
                            getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            ArrayList<Object> wrapped = new ArrayList<Object>();
                            ArrayList<Object> args = (ArrayList<Object>) message;
                            // The registerId is the first element of the argument list.
                            String registerIdArg = (String) args.get(0);
                            Result<TvProductCode> resultCallback =
                                    new Result<TvProductCode>() {
                                        public void success(TvProductCode result) {
                                            // A successful reply is a list whose element 0 is the
                                            // result; adding at index 0 of the empty list is the
                                            // same as appending.
                                            wrapped.add(0, result);
                                            reply.reply(wrapped);
                                        }

                                        public void onError(Throwable error) {
                                            // A failure reply is a separate list from wrapError;
                                            // wrapped is not used on this path.
                                            ArrayList<Object> wrappedError = wrapError(error);
                                            reply.reply(wrappedError);
                                        }
                                    };

                            // The handler returns without replying; Flutter's call completes only
                            // when the implementation calls success or onError.
                            api.getTvProductCode(registerIdArg, resultCallback);
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        }
        /**
         * result receives the outcome, and each call to one of its methods sends one reply.
         */
        void getTvProductCode(@NonNull String registerId, @NonNull Result<TvProductCode> result);
    }

    public interface Result<T> {
        /** Success case callback method for handling returned result. */
        void success(@NonNull T result);

        /** Failure case callback method for handling potential errors. */
        void onError(@NonNull Throwable error);
    }

    /**
     * The four Boolean flags are required and checked in their setters, while code may be null.
     */
    public static final class TvProductCode {
        /** is success result code. */
        public @NonNull Boolean isSuccess;

        public void setIsSuccess(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isSuccess\" is null.");
            }
            this.isSuccess = setterArg;
        }

        /** is UnSupportedTv result code. */
        public @NonNull Boolean isUnsupportedTv;

        public void setIsUnsupportedTv(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isUnsupportedTv\" is null.");
            }
            this.isUnsupportedTv = setterArg;
        }

        /** is HdmiDisconnected result code. */
        public @NonNull Boolean isHdmiDisconnected;

        public void setIsHdmiDisconnected(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isHdmiDisconnected\" is null.");
            }
            this.isHdmiDisconnected = setterArg;
        }

        /** is NoResponse result code. */
        public @NonNull Boolean isNoResponse;

        public void setIsNoResponse(@NonNull Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isNoResponse\" is null.");
            }
            this.isNoResponse = setterArg;
        }

        /**
         * Optional numeric code carried as a Long; fromList widens a decoded Integer to Long.
         */
        public Long code;

        public void setCode(Long setterArg) {
            this.code = setterArg;
        }

        /**
         * Stores values without checks. build() routes them through the setters, so leaving any of
         * the four flags unset makes build throw IllegalStateException, while code may stay null.
         */
        public static final class TvProductCodeBuilder {
            public @Nullable Boolean isSuccess;

            public @NonNull TvProductCodeBuilder isSuccess(@NonNull Boolean setterArg) {
                this.isSuccess = setterArg;
                return this;
            }

            public @Nullable Boolean isUnsupportedTv;

            public @NonNull TvProductCodeBuilder isUnsupportedTv(@NonNull Boolean setterArg) {
                this.isUnsupportedTv = setterArg;
                return this;
            }

            public @Nullable Boolean isHdmiDisconnected;

            public @NonNull TvProductCodeBuilder isHdmiDisconnected(@NonNull Boolean setterArg) {
                this.isHdmiDisconnected = setterArg;
                return this;
            }

            public @Nullable Boolean isNoResponse;

            public @NonNull TvProductCodeBuilder isNoResponse(@NonNull Boolean setterArg) {
                this.isNoResponse = setterArg;
                return this;
            }

            public @Nullable Long code;

            public @NonNull TvProductCodeBuilder code(Long setterArg) {
                this.code = setterArg;
                return this;
            }

            public @NonNull TvProductCode build() {
                TvProductCode pigeonReturn = new TvProductCode();
                pigeonReturn.setIsSuccess(isSuccess);
                pigeonReturn.setIsUnsupportedTv(isUnsupportedTv);
                pigeonReturn.setIsHdmiDisconnected(isHdmiDisconnected);
                pigeonReturn.setIsNoResponse(isNoResponse);
                pigeonReturn.setCode(code);
                return pigeonReturn;
            }
        }

        /**
         * Positions are fixed: 0 isSuccess, 1 isUnsupportedTv, 2 isHdmiDisconnected, 3
         * isNoResponse, 4 code. fromList reads the same indices, so reordering one requires
         * reordering the other.
         */
        @NonNull
        public ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<Object>(5);
            toListResult.add(isSuccess);
            toListResult.add(isUnsupportedTv);
            toListResult.add(isHdmiDisconnected);
            toListResult.add(isNoResponse);
            toListResult.add(code);
            return toListResult;
        }

        /**
         * A list shorter than five elements throws IndexOutOfBoundsException. A null in positions
         * 0 to 3 throws IllegalStateException from the setters.
         */
        public static @NonNull TvProductCode fromList(@NonNull ArrayList<Object> list) {
            TvProductCode pigeonResult = new TvProductCode();
            pigeonResult.setIsSuccess((Boolean) list.get(0));
            pigeonResult.setIsUnsupportedTv((Boolean) list.get(1));
            pigeonResult.setIsHdmiDisconnected((Boolean) list.get(2));
            pigeonResult.setIsNoResponse((Boolean) list.get(3));
            Object code = list.get(4);
            // The standard codec gives an Integer for values that fit in 32 bits and a Long
            // otherwise. Both become a Long, so 7 decodes as Integer 7 and is stored as 7L.
            pigeonResult.setCode(
                    code == null ? null : ((code instanceof Integer) ? (Integer) code : (Long) code));
            return pigeonResult;
        }
    }


    /**
     * Only TvProductCode gets a custom tag; everything else, including the reply lists themselves,
     * is handled by the standard codec.
     */
    public static class TvProductCodeHostApiCodec extends StandardMessageCodec {
        public static final TvProductCodeHostApiCodec INSTANCE = new TvProductCodeHostApiCodec();

        @Override
        public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
            switch (type) {
                case (byte) 128:
                    // The tag is followed by the five-field list written by toList, which fromList
                    // turns back into an object.
                    return TvProductCode.fromList((ArrayList<Object>) readValue(buffer));

                default:
                    return super.readValueOfType(type, buffer);
            }
        }
        @Override
        public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
            if (value instanceof TvProductCode) {
                stream.write(128);
                // Recursing with the list hands it to the parent codec, since a list is not a
                // TvProductCode.
                writeValue(stream, ((TvProductCode) value).toList());
            } else {
                super.writeValue(stream, value);
            }
        }
    }


}
