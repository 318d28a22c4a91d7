/*
 * Defines the messages exchanged with Flutter for checking, downloading and cancelling an update,
 * plus the calls sent back to Flutter about a download. Flutter calls into AutoMagicHostApi
 * through three channels registered by setUp. Arguments and replies pass through
 * AutoMagicHostApiCodec, which turns DeviceInfo and UpdateInformation into tagged maps and back.
 * getUpdateInformation answers later through a Result callback, while startDownload and
 * cancelDownload reply as soon as the implementation returns. AutoMagicFlutterApi sends in the
 * opposite direction, reporting success with bytes, progress with a number, or an error, each on
 * its own channel.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class AutoMagicApi {
    /**
     * Returns the same map as buildErrorMap, typed as a raw Map.
     */
    public static Map createErrorMap(Throwable error) {
        return buildErrorMap(error);
    }

    /**
     * Produces the "error" payload: "message" from toString, "code" from the simple class name,
     * and "details" with cause and stack trace. A NullPointerException("requestArg unexpectedly
     * null.") yields code "NullPointerException".
     */
    public static Map<String,Object> buildErrorMap(Throwable error) {
        Map map = new HashMap<>();
        map.put("message", error.toString());
        map.put("code", error.getClass().getSimpleName());
        map.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return map;
    }

    /**
     * Holds what getUpdateInformation returns. Only digest and fileSize are checked for null, and
     * only in their setters. The no-argument constructor and direct writes to the public fields
     * bypass that check, so a fresh instance starts with both null.
     */
    public static class UpdateInformation {
        public String updateDescription;

        public String notice;

        public String eula;

        public String binaryVersion;

        public String clientVersion;

        public String url;

        public @NonNull DigestType digest;

        public String mac;

        public @NonNull Long fileSize;

        public void setUpdateDescription(String setterArg) {
            this.updateDescription = setterArg;
        }

        public void setNotice(String setterArg) {
            this.notice = setterArg;
        }

        public void setEula(String setterArg) {
            this.eula = setterArg;
        }

        public String getBinaryVersion() {
            return binaryVersion;
        }

        public void setBinaryVersion(String setterArg) {
            this.binaryVersion = setterArg;
        }

        public void setClientVersion(String setterArg) {
            this.clientVersion = setterArg;
        }

        public void setUrl(String setterArg) {
            this.url = setterArg;
        }

        /**
         * Because null is rejected here, both fromMap and the builder fail with
         * IllegalStateException when the digest is absent.
         */
        public void setDigest(@NonNull DigestType setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"digest\" is null.");
            }
            this.digest = setterArg;
        }

        public void setMac(String setterArg) {
            this.mac = setterArg;
        }

        public void setFileSize(@NonNull Long setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"fileSize\" is null.");
            }
            this.fileSize = setterArg;
        }

        public UpdateInformation() {
        }

        /**
         * Collects values without checks. build() passes them through the setters, so an unset
         * digest or fileSize throws IllegalStateException at build time, while the other seven
         * fields may stay null.
         */
        public static final class UpdateInformationBuilder {
            public @Nullable String updateDescription;

            public @NonNull UpdateInformationBuilder setUpdateDescription(@Nullable String setterArg) {
                this.updateDescription = setterArg;
                return this;
            }

            public @Nullable String notice;

            public @NonNull UpdateInformationBuilder setNotice(@Nullable String setterArg) {
                this.notice = setterArg;
                return this;
            }

            public @Nullable String eula;

            public @NonNull UpdateInformationBuilder setEula(@Nullable String setterArg) {
                this.eula = setterArg;
                return this;
            }

            public @Nullable String binaryVersion;

            public @NonNull UpdateInformationBuilder setBinaryVersion(@Nullable String setterArg) {
                this.binaryVersion = setterArg;
                return this;
            }

            public @Nullable String clientVersion;

            public @NonNull UpdateInformationBuilder setClientVersion(@Nullable String setterArg) {
                this.clientVersion = setterArg;
                return this;
            }

            public @Nullable String url;

            public @NonNull UpdateInformationBuilder setUrl(@Nullable String setterArg) {
                this.url = setterArg;
                return this;
            }

            public @Nullable DigestType digest;

            public @NonNull UpdateInformationBuilder setDigest(@NonNull DigestType setterArg) {
                this.digest = setterArg;
                return this;
            }

            public @Nullable String mac;

            public @NonNull UpdateInformationBuilder setMac(@Nullable String setterArg) {
                this.mac = setterArg;
                return this;
            }

            public @Nullable Long fileSize;

            public @NonNull UpdateInformationBuilder setFileSize(@NonNull Long setterArg) {
                this.fileSize = setterArg;
                return this;
            }

            public @NonNull UpdateInformation build() {
                UpdateInformation pigeonReturn = new UpdateInformation();
                pigeonReturn.setUpdateDescription(updateDescription);
                pigeonReturn.setNotice(notice);
                pigeonReturn.setEula(eula);
                pigeonReturn.setBinaryVersion(binaryVersion);
                pigeonReturn.setClientVersion(clientVersion);
                pigeonReturn.setUrl(url);
                pigeonReturn.setDigest(digest);
                pigeonReturn.setMac(mac);
                pigeonReturn.setFileSize(fileSize);
                return pigeonReturn;
            }
        }

        /**
         * Writes each field under its own name. digest is stored as its numeric value rather than
         * the enum, so md5 becomes 1. fromMap reads the same keys, so renaming a key here needs
         * the same change there.
         */
        @NonNull
        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("updateDescription", updateDescription);
            toMapResult.put("notice", notice);
            toMapResult.put("eula", eula);
            toMapResult.put("binaryVersion", binaryVersion);
            toMapResult.put("clientVersion", clientVersion);
            toMapResult.put("url", url);
            toMapResult.put("digest", digest == null ? null : digest.value);
            toMapResult.put("mac", mac);
            toMapResult.put("fileSize", fileSize);
            return toMapResult;
        }

        public static @NonNull UpdateInformation fromMap(@NonNull Map<String, Object> map) {
            UpdateInformation pigeonResult = new UpdateInformation();
            pigeonResult.setUpdateDescription((String) map.get("updateDescription"));
            pigeonResult.setNotice((String) map.get("notice"));
            pigeonResult.setEula((String) map.get("eula"));
            pigeonResult.setBinaryVersion((String) map.get("binaryVersion"));
            pigeonResult.setClientVersion((String) map.get("clientVersion"));
            pigeonResult.setUrl((String) map.get("url"));
            Object digest = map.get("digest");
            // The stored number is used as an index into values(). This works because each
            // constant's value equals its position: 2 maps back to sha1. A number outside 0–3
            // throws ArrayIndexOutOfBoundsException, and a missing digest throws
            // IllegalStateException from setDigest.
            pigeonResult.setDigest((digest == null) ? null : DigestType.values()[(int) digest]);
            pigeonResult.setMac((String) map.get("mac"));
            Object fileSize = map.get("fileSize");
            // The standard message codec decodes integers that fit in 32 bits as Integer and
            // larger ones as Long, so both are accepted. For example, 1024 arrives as an Integer
            // and is widened to a Long of 1024.
            pigeonResult.setFileSize(
                    fileSize == null
                            ? null
                            : ((fileSize instanceof Integer) ? (Integer) fileSize : (Long) fileSize));
            return pigeonResult;
        }
    }

    /**
     * Identifies the device for getUpdateInformation. Four of its five string fields reject null
     * in their setters; only serialNumber may be null.
     */
    public static class DeviceInfo {
        public @NonNull String categoryId;

        public @NonNull String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"categoryId\" is null.");
            }
            this.categoryId = setterArg;
        }

        public @NonNull String serviceId;

        public @NonNull String getServiceId() {
            return serviceId;
        }

        public void setServiceId(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"serviceId\" is null.");
            }
            this.serviceId = setterArg;
        }

        public @NonNull String modelName;

        public @NonNull String getModelName() {
            return modelName;
        }

        public void setModelName(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"modelName\" is null.");
            }
            this.modelName = setterArg;
        }

        public @NonNull String fwVersion;

        public @NonNull String getFwVersion() {
            return fwVersion;
        }

        public void setFwVersion(@NonNull String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"fwVersion\" is null.");
            }
            this.fwVersion = setterArg;
        }

        public String serialNumber;

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String setterArg) {
            this.serialNumber = setterArg;
        }

        @NonNull
        public Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("categoryId", categoryId);
            toMapResult.put("serviceId", serviceId);
            toMapResult.put("modelName", modelName);
            toMapResult.put("fwVersion", fwVersion);
            toMapResult.put("serialNumber", serialNumber);
            return toMapResult;
        }

        /**
         * Reads the same keys toMap writes. A map missing categoryId, serviceId, modelName or
         * fwVersion fails with IllegalStateException from the matching setter.
         */
        @NonNull
        public static DeviceInfo fromMap(@NonNull Map<String, Object> map) {
            DeviceInfo pigeonResult = new DeviceInfo();
            pigeonResult.setCategoryId((String) map.get("categoryId"));
            pigeonResult.setServiceId((String) map.get("serviceId"));
            pigeonResult.setModelName((String) map.get("modelName"));
            pigeonResult.setFwVersion((String) map.get("fwVersion"));
            pigeonResult.setSerialNumber((String) map.get("serialNumber"));
            return pigeonResult;
        }
    }

    /**
     * Each constant's value equals its ordinal, which toMap and fromMap rely on to round-trip the
     * enum through its number.
     */
    public enum DigestType {
        none(0),
        md5(1),
        sha1(2),
        unknown(3);

        public int value;

        DigestType(int value) {
            this.value = value;
        }
        /**
         * Returns a new array on each call, in declaration order, matching values().
         */
        public static DigestType[] allDigests() {
            return new DigestType[] { none, md5, sha1, unknown };
        }
        public static int getValue(DigestType digest) {
            return digest.value;
        }
    }

    /**
     * Adds no custom types, so AutoMagicFlutterApi sends only values the standard codec already
     * handles, such as byte arrays, numbers and lists.
     */
    public static class AutoMagicFlutterApiCodec extends StandardMessageCodec {
        public static final AutoMagicFlutterApiCodec INSTANCE = new AutoMagicFlutterApiCodec();
    }

    public interface AutoMagicHostApi {
        /**
         * Flutter's call stays pending until the implementation calls success or onError on
         * result; each of those sends the reply.
         */
        void getUpdateInformation(@NonNull DeviceInfo deviceInfo, Result<UpdateInformation> result);

        /**
         * The reply to Flutter goes out as soon as this method returns, carrying a null result
         * unless it throws.
         */
        void startDownload(@NonNull String modelName, @NonNull String binaryVersion);

        void cancelDownload();

        /** The codec used by AutoMagicHostApi. */
        static MessageCodec<Object> getCodec() {
            return AutoMagicHostApiCodec.INSTANCE;
        }

        /**Sets up an instance of `AutoMagicHostApi` to handle messages through the `binaryMessenger`.*/
        static void setUp(BinaryMessenger binaryMessenger, AutoMagicHostApi api) {{
            // Each channel is set up in its own block so each can reuse the name channel. All
            // three share the codec from getCodec, which decodes the DeviceInfo argument from its
            // tag.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.AutoMagicHostApi.getUpdateInformation", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            Map<String, Object> wrapped = new HashMap<>();
                            try {
                                ArrayList<Object> args = (ArrayList<Object>) message;
                                // The codec has already rebuilt the DeviceInfo from its tagged
                                // map, so this is a plain cast. A wrong type throws
                                // ClassCastException, which the catch below turns into an error
                                // reply.
                                DeviceInfo requestArg = (DeviceInfo) args.get(0);
                                if (requestArg == null) {
                                    throw new NullPointerException("requestArg unexpectedly null.");
                                }
                                // The callbacks capture wrapped and reply, so the answer can be
                                // sent after this handler has returned.
                                Result<UpdateInformation> resultCallback =
                                        new Result<UpdateInformation>() {
                                            public void success(UpdateInformation result) {
                                                // The UpdateInformation goes into the map as an
                                                // object; the codec writes it with its custom tag
                                                // when the reply is encoded.
                                                wrapped.put("result", result);
                                                reply.reply(wrapped);
                                            }

                                            public void onError(Throwable error) {
                                                wrapped.put("error", AutoMagicApi.createErrorMap(error));
                                                reply.reply(wrapped);
                                            }
                                        };

                                api.getUpdateInformation(requestArg, resultCallback);
                            } catch (Error | RuntimeException exception) {
                                // If the implementation throws before calling back, the error
                                // reply is sent from here instead of from the callback.
                                wrapped.put("error", AutoMagicApi.createErrorMap(exception));
                                reply.reply(wrapped);
                            }
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(
                                binaryMessenger, "dev.flutter.pigeon.AutoMagicHostApi.startDownload", getCodec());
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> {
                                Map<String, Object> wrapped = new HashMap<>();
                                try {
                                    ArrayList<Object> args = (ArrayList<Object>) message;
                                    // Positional arguments: index 0 is the model name and index 1
                                    // is the binary version. Either being null becomes an error
                                    // reply through the catch below.
                                    String modelNameArg = (String) args.get(0);
                                    if (modelNameArg == null) {
                                        throw new NullPointerException("modelNameArg unexpectedly null.");
                                    }
                                    String binaryVersionArg = (String) args.get(1);
                                    if (binaryVersionArg == null) {
                                        throw new NullPointerException("binaryVersionArg unexpectedly null.");
                                    }
                                    api.startDownload(modelNameArg, binaryVersionArg);
                                    wrapped.put("result", null);
                                } catch (Error | RuntimeException exception) {
                                    wrapped.put("error", AutoMagicApi.createErrorMap(exception));
                                }
                                reply.reply(wrapped);
                            });
                } else {
                    channel.setMessageHandler(null);
                }
            }
            {
                BasicMessageChannel<Object> channel =
                        new BasicMessageChannel<>(
                                binaryMessenger, "dev.flutter.pigeon.AutoMagicHostApi.cancelDownload", getCodec());
                if (api != null) {
                    channel.setMessageHandler(
                            (message, reply) -> {
                                Map<String, Object> wrapped = new HashMap<>();
                                try {
                                    // The message carries no arguments, so it is never read.
                                    api.cancelDownload();
                                    wrapped.put("result", null);
                                } catch (Error | RuntimeException exception) {
                                    wrapped.put("error", AutoMagicApi.createErrorMap(exception));
                                }
                                reply.reply(wrapped);
                            });
                } else {
                    channel.setMessageHandler(null);
                }
            }
        }
    }

    /**
     * Asynchronous answer for getUpdateInformation. The handler's implementation of each method
     * puts its value into the reply map and sends it.
     */
    public interface Result<T> {
        void success(T result);

        void onError(Throwable error);
    }

    /** A plugin_to_flutter communication apis. */
    public static class AutoMagicFlutterApi {
        /**
         * Shared by all sends; each method builds a fresh channel on it rather than keeping one.
         */
        public final BinaryMessenger binaryMessenger;

        public AutoMagicFlutterApi(BinaryMessenger argBinaryMessenger){
            this.binaryMessenger = argBinaryMessenger;
        }

        public static MessageCodec<Object> getCodec() {
            return AutoMagicFlutterApiCodec.INSTANCE;
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Sends the bytes as the only element of the argument list. The callback is invoked with
         * null once Flutter answers, whatever the answer holds, so no error from the Dart side
         * reaches the caller.
         */
        public void onDownloadSuccess(@NonNull byte[] firmwareFileNameArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.AutoMagicFlutterApi.onDownloadSuccess", getCodec());
            // Arrays.asList on a byte[] yields a one-element list holding the array itself, not
            // its bytes, because a primitive array is a single object.
            channel.send(
                    new ArrayList<>(Arrays.asList(firmwareFileNameArg)),
                    channelReply -> {
                        callback.reply(null);
                    });
        }

        /**
         * Sends the progress value as a one-element list. As with the other sends, the callback
         * receives null regardless of Flutter's reply.
         */
        public void onDownloadProgress(@NonNull Long progressArg, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger,
                            "dev.flutter.pigeon.AutoMagicFlutterApi.onDownloadProgress",
                            getCodec());
            channel.send(
                    new ArrayList<>(Arrays.asList(progressArg)),
                    channelReply -> {
                        callback.reply(null);
                    });
        }

        /**
         * The call has no arguments, so the message sent is null.
         */
        public void onDownloadError(Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "dev.flutter.pigeon.AutoMagicFlutterApi.onDownloadError", getCodec());
            channel.send(
                    null,
                    channelReply -> {
                        callback.reply(null);
                    });
        }
    }

    /**
     * Extends the standard codec with two custom type bytes: 128 for DeviceInfo and 129 for
     * UpdateInformation. writeValue and readValueOfType must use the same byte for each type, or
     * decoded values come back as the wrong class.
     */
    public static class AutoMagicHostApiCodec extends StandardMessageCodec {
        public static final AutoMagicHostApiCodec INSTANCE = new AutoMagicHostApiCodec();

        @Override
        public Object readValueOfType(byte type, ByteBuffer buffer) {
            switch (type) {
                // stream.write(128) stores the byte 0x80, which Java reads back as the signed byte
                // -128. That is why each case label casts to byte.
                case (byte) 128:
                    // The payload after the tag is an ordinary map, read with the standard
                    // readValue and then rebuilt by fromMap.
                    return DeviceInfo.fromMap((Map<String, Object>) readValue(buffer));

                case (byte) 129:
                    return UpdateInformation.fromMap((Map<String, Object>) readValue(buffer));

                default:
                    // Any other type byte is a standard value and goes to the parent codec.
                    return super.readValueOfType(type, buffer);
            }
        }
        @Override
        public void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof DeviceInfo) {
                stream.write(128);
                // Recursing into writeValue with the map lets the parent codec encode it, since a
                // map matches neither custom branch.
                writeValue(stream, ((DeviceInfo) value).toMap());
            } else if (value instanceof UpdateInformation) {
                stream.write(129);
                writeValue(stream, ((UpdateInformation) value).toMap());
            } else {
                super.writeValue(stream, value);
            }
        }
    }


}
