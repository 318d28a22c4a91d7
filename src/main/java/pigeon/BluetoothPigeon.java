/*
 * Carries GATT calls between Flutter and Android over named message channels, in both directions.
 * GattHostApi.setUp registers one handler per channel. Each handler unpacks the positional
 * argument list, checks the address, calls the supplied implementation, and replies with a map
 * that holds either "result" or "error". GattFlutterApi goes the other way: it sends one argument
 * to a named Flutter channel and calls back once Flutter answers. GattConnectionResult reaches
 * Flutter in its map form through GattFlutterCodec, and thrown exceptions become maps through
 * buildErrorMap.
 */
package pigeon;

import android.util.Log;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class BluetoothPigeon {

  /** Generated class from Pigeon that represents data sent in messages. */
  public enum GattResult {
    /**
     * toMap sends the code, but fromMap uses the received number as an index into values(). A
     * round trip returns the same constant only while success keeps code 0 and failure keeps code
     * 1, matching their positions.
     */
    success(0),
    failure(1);

    public int code;

    GattResult(int index) {
      this.code = index;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static class GattConnectionResult {
    public @NonNull String bleAddress;

    public void setBleAddress(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"bleAddress\" is null.");
      }
      this.bleAddress = setterArg;
    }

    public @NonNull GattResult result;

    /**
     * Applies the same null check as setBleAddress. fromMap relies on it to reject a map whose
     * "result" entry is missing or null.
     */
    public void setResult(@NonNull GattResult setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"result\" is null.");
      }
      this.result = setterArg;
    }

    /**
     * Leaves both fields null. toMap then writes null for each unset field rather than failing, so
     * both setters should be called first.
     */
    public GattConnectionResult() {
    }

    /**
     * Collects fields without checking them. build() applies the setters' null checks, so a
     * missing field fails only at build time, with IllegalStateException.
     */
    public static final class GattConnectionResultBuilder {
      public String bleAddress;
      public @NonNull GattConnectionResultBuilder setBleAddress(@NonNull String setterArg) {
        this.bleAddress = setterArg;
        return this;
      }
      public GattResult result;
      public @NonNull GattConnectionResultBuilder setResult(@NonNull GattResult setterArg) {
        this.result = setterArg;
        return this;
      }

      public @NonNull GattConnectionResult build() {
        GattConnectionResult pigeonReturn = new GattConnectionResult();
        // bleAddress is checked first, so when both fields are missing the error names bleAddress.
        pigeonReturn.setBleAddress(bleAddress);
        pigeonReturn.setResult(result);
        return pigeonReturn;
      }
    }

    /**
     * Produces the form GattFlutterCodec writes after its tag: the address as a string and the
     * result as its integer code. For example, a failure becomes {bleAddress: <address>, result:
     * 1}.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("bleAddress", bleAddress);
      GattResult resultEnum = result;
      // A null result is written as null instead of throwing, so a half-filled object still
      // serializes.
      toMapResult.put("result", resultEnum == null ? null : resultEnum.code);
      return toMapResult;
    }

    /**
     * Reverses toMap. A missing entry reaches a setter and throws IllegalStateException. A
     * "result" number outside 0 to 1 throws ArrayIndexOutOfBoundsException from values().
     */
    public static @NonNull GattConnectionResult fromMap(@NonNull Map<String, Object> map) {
      GattConnectionResult pigeonResult = new GattConnectionResult();
      Object bleAddress = map.get("bleAddress");
      pigeonResult.setBleAddress((String)bleAddress);
      Object result = map.get("result");
      pigeonResult.setResult(result == null ? null : GattResult.values()[(int)result]);
      return pigeonResult;
    }
  }

  // Raw-typed form used by the channel handlers; it delegates to buildErrorMap.
  public static Map errorMap(Throwable error) {
    return BluetoothPigeon.buildErrorMap(error);
  }

  // Builds the error entry that Flutter receives. For NullPointerException("bleAddressArg
  // unexpectedly null."), message is "java.lang.NullPointerException: bleAddressArg unexpectedly
  // null.", code is "NullPointerException", and details starts with "Cause: null, Stacktrace: "
  // followed by the trace text.
  @NonNull
  public static Map<String, Object> buildErrorMap(@NonNull Throwable error) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put(
        "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return errorMap;
  }
  // Adds no custom types, so host channels carry only standard values such as strings, booleans
  // and lists. A GattConnectionResult cannot be passed on them.
  public static class GattHostCodec extends StandardMessageCodec {
    public static final GattHostCodec INSTANCE = new GattHostCodec();
  }
  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface GattHostApi {

    void connectGatt(@NonNull String bleAddress);

    void disconnectGatt(@NonNull String bleAddress);

    /**
     * The returned value becomes the "result" entry of the reply. A null return is not checked
     * here and would be sent as null.
     */
    @NonNull
    Boolean isGattConnected(@NonNull String bleAddress);

    void subscribeGattDisconnect(@NonNull String bleAddress);

    void unsubscribeGattDisconnect(@NonNull String bleAddress);

    /** The codec used by GattHostApi. */
    static MessageCodec<Object> getCodec() {
      return GattHostCodec.INSTANCE;
    }
    /**Sets up an instance of `GattHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, GattHostApi api) {
      {
        // Each block binds one channel name to one interface method. Messages are routed by name,
        // so these names must match the ones the Flutter side sends on.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattHostApi.connectGatt", getCodec() );
        // Passing a null api clears the handler instead, so calls on this channel find no Android
        // handler.
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              // Arguments arrive as a positional list, and element 0 is the address. A message
              // that is not a list fails here with ClassCastException, which the catch turns into
              // an error reply.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String bleAddressArg = (String)args.get(0);
              // A null address becomes an error reply instead of reaching the implementation.
              if (bleAddressArg == null) {
                throw new NullPointerException("bleAddressArg unexpectedly null.");
              }
              api.connectGatt(bleAddressArg);
              // The "result" key is present even for void methods, so a null under it marks
              // success.
              wrapped.put("result", null);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", BluetoothPigeon.errorMap(exception));
            }
            // Exactly one reply is sent per message, on either path.
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattHostApi.disconnectGatt", getCodec() );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              String bleAddressArg = (String)args.get(0);
              if (bleAddressArg == null) {
                throw new NullPointerException("bleAddressArg unexpectedly null.");
              }
              api.disconnectGatt(bleAddressArg);
              wrapped.put("result", null);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", BluetoothPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattHostApi.isGattConnected", getCodec() );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              String bleAddressArg = (String)args.get(0);
              if (bleAddressArg == null) {
                throw new NullPointerException("bleAddressArg unexpectedly null.");
              }
              // Unlike the void handlers, this one sends the Boolean returned by the
              // implementation as the result.
              Boolean output = api.isGattConnected(bleAddressArg);
              wrapped.put("result", output);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", BluetoothPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Subscription calls follow the same unpack, check, call and reply steps. The handler
        // replies as soon as the implementation returns.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattHostApi.subscribeGattDisconnect", getCodec() );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              String bleAddressArg = (String)args.get(0);
              if (bleAddressArg == null) {
                throw new NullPointerException("bleAddressArg unexpectedly null.");
              }
              api.subscribeGattDisconnect(bleAddressArg);
              wrapped.put("result", null);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", BluetoothPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattHostApi.unsubscribeGattDisconnect", getCodec() );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            Map<String, Object> wrapped = new HashMap<>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              String bleAddressArg = (String)args.get(0);
              if (bleAddressArg == null) {
                throw new NullPointerException("bleAddressArg unexpectedly null.");
              }
              api.unsubscribeGattDisconnect(bleAddressArg);
              wrapped.put("result", null);
            }
            catch (Error | RuntimeException exception) {
              wrapped.put("error", BluetoothPigeon.errorMap(exception));
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
  // Adds one custom type on top of StandardMessageCodec. Tag 128 marks a GattConnectionResult, sent in its toMap
  // form. The read side and the write side must use the same tag.
  public static class GattFlutterCodec extends StandardMessageCodec {
    public static final GattFlutterCodec INSTANCE = new GattFlutterCodec();
    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      // Tag 128 reads the next value, which must be the map written by writeValue, and rebuilds
      // the object with fromMap. Any other tag falls back to the standard types.
      switch (type) {
        case (byte)128: 
          return GattConnectionResult.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof GattConnectionResult) {
        // The tag byte goes first, so the reader knows the following map is a
        // GattConnectionResult.
        stream.write(128);
        // The recursive call falls through to super.writeValue, because a Map is not a
        // GattConnectionResult.
        writeValue(stream, ((GattConnectionResult) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }
  /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */

  public static class GattFlutterApi {

    /**
     * Kept for the object's lifetime; each send builds a new channel on this messenger.
     */
    public final BinaryMessenger binaryMessenger;

    @SuppressWarnings("UnusedReturnValue")
    public GattFlutterApi(BinaryMessenger argBinaryMessenger){
      this.binaryMessenger = argBinaryMessenger;
    }

    /** The codec used by GattFlutterApi. */
    public static MessageCodec<Object> getCodec() {
      return GattFlutterCodec.INSTANCE;
    }

    /**
     * Sends the result as a one-element list, matching the positional arguments on the Flutter
     * side. Whatever the answer contains, it is discarded before the callback runs.
     */
    public void onConnectGattResult(@NonNull GattConnectionResult resultArg, GattFlutterReply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattFlutterApi.onConnectGattResult", getCodec());
      ArrayList<Object> channelArgs = new ArrayList<>(Arrays.asList(resultArg));
      channel.send(channelArgs, channelReply -> {
        callback.reply(null);
      });
    }

    /**
     * Uses the same send and callback behaviour as onConnectGattResult, on its own channel name.
     */
    public void onDisconnectGattResult(@NonNull GattConnectionResult resultArg, GattFlutterReply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattFlutterApi.onDisconnectGattResult", getCodec());
      ArrayList<Object> channelArgs = new ArrayList<>(Arrays.asList(resultArg));
      channel.send(channelArgs, channelReply -> {
        callback.reply(null);
      });
    }

    /**
     * Sends the bare address string, which the standard part of GattFlutterCodec encodes without
     * tag 128.
     */
    public void onGattDisconnected(@NonNull String bleAddressArg, GattFlutterReply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GattFlutterApi.onGattDisconnected", getCodec());
      ArrayList<Object> channelArgs = new ArrayList<>(Arrays.asList(bleAddressArg));
      channel.send(channelArgs, channelReply -> {
        callback.reply(null);
      });
    }
    /** Callback invoked once Flutter has answered a message. */
    public interface GattFlutterReply<T> {
      /** Called with null when the answer arrives. */
      void reply(T reply);
    }
  }
}
