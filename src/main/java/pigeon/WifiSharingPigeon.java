/*
 * Connects a Flutter app and Android host code over named message channels, each call keyed by a
 * bleAddressArg string. WifiSharingHostApi.setUp registers one handler per host method. Each
 * handler unpacks an argument list, checks required values for null, calls the supplied
 * implementation, and answers with a map holding either "result" or "error". WifiSharingFlutterApi
 * goes the other way and sends a one-element list per call. The four data classes convert to
 * string-keyed maps and back, and the two codecs write a tag byte before that map so the receiver
 * knows which class to rebuild. Both ends of a channel must use the same codec, because
 * HostApiCodec and FlutterApiCodec give the same tag to different classes.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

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

/**
 * Holds no state of its own: every member is static or nested, and the only shared objects are the
 * two codec singletons.
 */
public class WifiSharingPigeon {
  /**
   * Delegates to createErrorMap and returns a raw Map that fits the raw wrapped maps in setUp.
   * Every error reply from the host channels passes through here, so changing the keys here
   * changes what Flutter receives under "error".
   */
  public static Map wrapError(Throwable exception) {
    return createErrorMap(exception);
  }

  public static Map<String, Object> createErrorMap(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    // toString gives the full class name plus the message. For example, new
    // NullPointerException("bleAddressArg unexpectedly null.") yields
    // "java.lang.NullPointerException: bleAddressArg unexpectedly null.".
    errorMap.put("message", exception.toString());
    // Only the simple name is used, so the same exception produces the code "NullPointerException"
    // without its package.
    errorMap.put("code", exception.getClass().getSimpleName());
    // getCause() is concatenated directly, so an exception with no cause gives "Cause: null,
    // Stacktrace: " followed by Log's rendering of the trace.
    errorMap.put("details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /** Host API that handles messages from Flutter. */
  public interface WifiSharingHostApi {

    /** The codec used by WifiSharingHostApi. */
    static MessageCodec<Object> getCodec() {
      // Returns the shared singleton, so every channel set up below encodes and decodes with one
      // tag table: 128 to 131 for the four data classes.
      return HostApiCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `WifiSharingHostApi` to handle messages through the
     * `binaryMessenger`.
     */
    static void setUp(
      BinaryMessenger binaryMessenger, WifiSharingHostApi api) {
      {
        // Each block builds its own channel. The name string is the only link to the Flutter side
        // and must match the name Flutter sends on, character for character.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger,
            "dev.flutter.pigeon.WifiSharingHostApi.getSshRsaPublicKeyInformation",
            getCodec());
        // A null api unregisters instead, so setUp(messenger, null) detaches all six host channels
        // in one call.
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              // Creates one map per incoming message, shared by the callback and the catch block.
              // The reply carries "result" on success, or "error" holding the createErrorMap
              // fields on failure.
              Map wrapped = new HashMap<>();
              try {
                // The message must be the argument list. Any other type throws ClassCastException,
                // and an empty list throws IndexOutOfBoundsException. Both are RuntimeExceptions,
                // so the catch below turns them into an error reply.
                ArrayList<Object> args = (ArrayList<Object>) message;
                String bleAddressArg = (String) args.get(0);
                // Rejects a null address before the implementation runs. The thrown
                // NullPointerException is caught below and reported with code
                // "NullPointerException".
                if (bleAddressArg == null) {
                  throw new NullPointerException("bleAddressArg unexpectedly null.");
                }
                // The reply is deferred: nothing is sent until the implementation calls success or
                // error on this callback, which may happen after the handler has already returned.
                api.getSshRsaPublicKeyInformation(
                  bleAddressArg,
                  new ResultCallback<SshRsaPublicKeyInformation>() {
                    @Override
                    public void success(SshRsaPublicKeyInformation result) {
                      // The object goes into the map as is. HostApiCodec then writes it as tag 131
                      // followed by its field map.
                      wrapped.put("result", result);
                      reply.reply(wrapped);
                    }

                    @Override
                    public void error(Throwable error) {
                      // Failures reported through the callback take the same shape as exceptions
                      // thrown synchronously, so Flutter sees one error format either way.
                      wrapped.put("error", wrapError(error));
                      reply.reply(wrapped);
                    }
                  });
              } catch (Error | RuntimeException exception) {
                // Covers exceptions from the argument checks and from the implementation call
                // itself, thrown before any callback has run.
                wrapped.put("error", wrapError(exception));
                reply.reply(wrapped);
              }
            });
        } else {
          // Mirrors the api != null branch: the channel keeps its name and codec but no longer has
          // a handler.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger,
            "dev.flutter.pigeon.WifiSharingHostApi.readSshConnectionStatus",
            getCodec());
        // Uses the same pattern as the block above. The implementation's ConnectionStatus is sent
        // back under HostApiCodec tag 130.
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String bleAddressArg = (String) args.get(0);
                if (bleAddressArg == null) {
                  throw new NullPointerException("bleAddressArg unexpectedly null.");
                }
                api.readSshConnectionStatus(
                  bleAddressArg,
                  new ResultCallback<ConnectionStatus>() {
                    @Override
                    public void success(ConnectionStatus result) {
                      wrapped.put("result", result);
                      reply.reply(wrapped);
                    }

                    @Override
                    public void error(Throwable error) {
                      wrapped.put("error", wrapError(error));
                      reply.reply(wrapped);
                    }
                  });
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
                reply.reply(wrapped);
              }
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // The channel name ends in notifyEthernetCableConnectionStatus, while the method called is
        // subscribeEthernetCableConnectionStatus. Renaming either one means keeping this pairing
        // on both ends.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger,
            "dev.flutter.pigeon.WifiSharingHostApi.notifyEthernetCableConnectionStatus",
            getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String bleAddressArg = (String) args.get(0);
                if (bleAddressArg == null) {
                  throw new NullPointerException("bleAddressArg unexpectedly null.");
                }
                api.subscribeEthernetCableConnectionStatus(
                  bleAddressArg,
                  new ResultCallback<Void>() {
                    @Override
                    public void success(Void result) {
                      // A Void callback has nothing to return, so "result" is present but holds
                      // null. The presence of the key, not its value, marks success.
                      wrapped.put("result", null);
                      reply.reply(wrapped);
                    }

                    @Override
                    public void error(Throwable error) {
                      wrapped.put("error", wrapError(error));
                      reply.reply(wrapped);
                    }
                  });
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
                reply.reply(wrapped);
              }
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Counterpart to the channel above. It takes the same one-address argument list and sends
        // a null result on success.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger,
            "dev.flutter.pigeon.WifiSharingHostApi.unsubscribeEthernetCableConnectionStatus",
            getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String bleAddressArg = (String) args.get(0);
                if (bleAddressArg == null) {
                  throw new NullPointerException("bleAddressArg unexpectedly null.");
                }
                api.unsubscribeEthernetCableConnectionStatus(
                  bleAddressArg,
                  new ResultCallback<Void>() {
                    @Override
                    public void success(Void result) {
                      wrapped.put("result", null);
                      reply.reply(wrapped);
                    }

                    @Override
                    public void error(Throwable error) {
                      wrapped.put("error", wrapError(error));
                      reply.reply(wrapped);
                    }
                  });
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
                reply.reply(wrapped);
              }
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // The only channel with three arguments, read by position: address at 0, SSID at 1,
        // password bytes at 2. A list shorter than three fails at the first missing index.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.WifiSharingHostApi.execute", getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String bleAddressArg = (String) args.get(0);
                if (bleAddressArg == null) {
                  throw new NullPointerException("bleAddressArg unexpectedly null.");
                }
                String ssidArg = (String) args.get(1);
                if (ssidArg == null) {
                  throw new NullPointerException("ssidArg unexpectedly null.");
                }
                // The password arrives as a byte array, not a string, and is passed to execute as
                // the same array object.
                byte[] passwordArg = (byte[]) args.get(2);
                if (passwordArg == null) {
                  throw new NullPointerException("passwordArg unexpectedly null.");
                }
                // Unlike the other host methods, execute is synchronous. Its return value goes
                // straight into the map, and exactly one reply is sent after the try/catch,
                // whether it returned or threw.
                ExecuteResult output = api.execute(bleAddressArg, ssidArg, passwordArg);
                // ExecuteResult is encoded by HostApiCodec under tag 129. A null return from
                // execute is sent as a null "result".
                wrapped.put("result", output);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
              }
              reply.reply(wrapped);
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Same deferred-reply pattern as the first channel. The CancelResult passed to success is
        // written under HostApiCodec tag 128.
        BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
            binaryMessenger, "dev.flutter.pigeon.WifiSharingHostApi.cancel", getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              Map wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String bleAddressArg = (String) args.get(0);
                if (bleAddressArg == null) {
                  throw new NullPointerException("bleAddressArg unexpectedly null.");
                }
                api.cancel(
                  bleAddressArg,
                  new ResultCallback<CancelResult>() {
                    @Override
                    public void success(CancelResult result) {
                      wrapped.put("result", result);
                      reply.reply(wrapped);
                    }

                    @Override
                    public void error(Throwable error) {
                      wrapped.put("error", wrapError(error));
                      reply.reply(wrapped);
                    }
                  });
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", wrapError(exception));
                reply.reply(wrapped);
              }
            });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }

    /**
     * Implementations must eventually call result.success or result.error, because the handler
     * sends nothing back until one of them runs.
     */
    void getSshRsaPublicKeyInformation(@NonNull String bleAddressArg, ResultCallback<SshRsaPublicKeyInformation> result);

    /**
     * The ConnectionStatus given to success must have every flag set, or the Flutter side cannot
     * rebuild it from the encoded map.
     */
    void readSshConnectionStatus(@NonNull String bleAddressArg, ResultCallback<ConnectionStatus> result);

    /**
     * Reached through the channel named notifyEthernetCableConnectionStatus. Success is reported
     * with a null value.
     */
    void subscribeEthernetCableConnectionStatus(@NonNull String bleAddressArg, ResultCallback<Void> result);

    /**
     * Reached through the unsubscribeEthernetCableConnectionStatus channel. Like subscribe, it
     * replies with a null result on success.
     */
    void unsubscribeEthernetCableConnectionStatus(@NonNull String bleAddressArg, ResultCallback<Void> result);

    /**
     * Blocks the handler until it returns. A thrown RuntimeException or Error becomes an error
     * reply instead of a result.
     */
    @NonNull ExecuteResult execute(@NonNull String bleAddressArg, @NonNull String ssidArg, @NonNull byte[] passwordArg);

    /**
     * Deferred like the other callback-based methods. The reply goes out only when result.success
     * or result.error is called.
     */
    void cancel(@NonNull String bleAddressArg, ResultCallback<CancelResult> result);
  }

  /**
   * Sends messages to Flutter.
   */
  public static class WifiSharingFlutterApi {
    /**
     * Only the messenger is stored. Each send below builds a fresh channel object on it.
     */
    public final BinaryMessenger binaryMessenger;

    public WifiSharingFlutterApi(BinaryMessenger argBinaryMessenger) {
      binaryMessenger = argBinaryMessenger;
    }

    /**
     * The codec used by WifiSharingFlutterApi.
     */
    public static MessageCodec<Object> getCodec() {
      return FlutterApiCodec.INSTANCE;
    }

    /**
     * Sends a one-element list holding the flag. The lambda passed to send ignores channelReply and
     * always hands null to callback.
     */
    public void onNotifyEthernetCableConnectionStatus(@NonNull Boolean isEthernetCableConnectedArg, VoidReply<Void> callback) {
      BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(
          binaryMessenger,
          "dev.flutter.pigeon.WifiSharingFlutterApi.onNotifyEthernetCableConnectionStatus",
          getCodec());
      channel.send(
        new ArrayList<>(Arrays.asList(new Boolean[] {isEthernetCableConnectedArg})),
        channelReply -> {
          callback.reply(null);
        });
    }

    /**
     * Sends the status as the only list element. FlutterApiCodec writes it with tag 128, unlike
     * HostApiCodec, where ConnectionStatus is 130.
     */
    public void onExecute(@NonNull ConnectionStatus connectionStatusArg, VoidReply<Void> callback) {
      BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(
          binaryMessenger, "dev.flutter.pigeon.WifiSharingFlutterApi.onExecute", getCodec());
      // As with the cable notice, the Flutter reply is discarded, and callback receives null once
      // the channel reports back.
      channel.send(
        new ArrayList<>(Arrays.asList(new ConnectionStatus[] {connectionStatusArg})),
        channelReply -> {
          callback.reply(null);
        });
    }
    /** Callback invoked when Flutter replies. */
    public interface VoidReply<T> {
      /**
       * Both Flutter methods in this class call it with null, whatever Flutter answered.
       */
      public void reply(T reply);
    }
  }

  /** Data class sent in messages. */
  public static class ExecuteResult {
    /**
     * Starts as null after the no-arg constructor and holds a value only once it is assigned or
     * setSucceeded runs.
     */
    public @NonNull Boolean succeeded;

    public void setSucceeded(@NonNull Boolean setterArg) {
      // Rejects null with IllegalStateException. fromMap relies on this, so a map without
      // "succeeded" fails here instead of producing a half-filled object.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"succeeded\" is null.");
      }
      this.succeeded = setterArg;
    }

    public ExecuteResult() {
    }

    /**
     * Collects values without checks. Validation happens only in build, through the setters of the
     * new object.
     */
    public static final class Builder {

      public Boolean succeeded;

      public @NonNull Builder setSucceeded(@NonNull Boolean setterArg) {
        this.succeeded = setterArg;
        return this;
      }

      /**
       * A Builder that never had setSucceeded called throws IllegalStateException here, because
       * its field is still null.
       */
      public @NonNull ExecuteResult build() {
        ExecuteResult pigeonReturn = new ExecuteResult();
        pigeonReturn.setSucceeded(succeeded);
        return pigeonReturn;
      }
    }

    /**
     * The key here and in fromMap must stay identical. For example, {"succeeded": true}
     * round-trips to an object whose succeeded is true.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("succeeded", succeeded);
      return toMapResult;
    }

    /**
     * Reads by key and ignores extra entries. A non-Boolean value throws ClassCastException at the
     * cast.
     */
    public static @NonNull ExecuteResult fromMap(@NonNull Map<String, Object> map) {
      ExecuteResult pigeonResult = new ExecuteResult();
      Object succeeded = map.get("succeeded");
      pigeonResult.setSucceeded((Boolean) succeeded);
      return pigeonResult;
    }
  }

  /** Data class sent in messages. */
  public static class SshRsaPublicKeyInformation {
    /**
     * The only required field of this class. The three byte-array fields below have no null check.
     */
    public @NonNull Boolean succeeded;

    public void setSucceeded(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"succeeded\" is null.");
      }
      this.succeeded = setterArg;
    }

    /**
     * Optional. The setter stores the array reference, so later writes to the caller's array show
     * up here and in toMap.
     */
    public byte[] id;

    public void setId(byte[] setterArg) {
      this.id = setterArg;
    }

    public byte[] nonce;

    public void setNonce(byte[] setterArg) {
      this.nonce = setterArg;
    }

    public byte[] sign;

    public void setSign(byte[] setterArg) {
      this.sign = setterArg;
    }

    public SshRsaPublicKeyInformation() {
    }

    public static final class Builder {

      public Boolean succeeded;
      public @NonNull Builder setSucceeded(@NonNull Boolean setterArg) {
        this.succeeded = setterArg;
        return this;
      }

      public byte[] id;
      public @NonNull Builder setId(byte[] setterArg) {
        this.id = setterArg;
        return this;
      }

      public byte[] nonce;
      public @NonNull Builder setNonce(byte[] setterArg) {
        this.nonce = setterArg;
        return this;
      }

      public byte[] sign;
      public @NonNull Builder setSign(byte[] setterArg) {
        this.sign = setterArg;
        return this;
      }

      /**
       * Only succeeded is checked. id, nonce and sign may stay null and then appear in toMap as
       * null values.
       */
      public @NonNull SshRsaPublicKeyInformation build() {
        SshRsaPublicKeyInformation pigeonReturn = new SshRsaPublicKeyInformation();
        pigeonReturn.setSucceeded(succeeded);
        pigeonReturn.setId(id);
        pigeonReturn.setNonce(nonce);
        pigeonReturn.setSign(sign);
        return pigeonReturn;
      }
    }

    /**
     * The byte arrays are put into the map as the same objects held by the fields, not as copies.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("succeeded", succeeded);
      toMapResult.put("id", id);
      toMapResult.put("nonce", nonce);
      toMapResult.put("sign", sign);
      return toMapResult;
    }

    /**
     * A missing "id", "nonce" or "sign" key yields null, which is accepted. A missing "succeeded"
     * key throws IllegalStateException.
     */
    public static @NonNull SshRsaPublicKeyInformation fromMap(@NonNull Map<String, Object> map) {
      SshRsaPublicKeyInformation pigeonResult = new SshRsaPublicKeyInformation();
      Object succeeded = map.get("succeeded");
      pigeonResult.setSucceeded((Boolean) succeeded);
      Object id = map.get("id");
      pigeonResult.setId((byte[]) id);
      Object nonce = map.get("nonce");
      pigeonResult.setNonce((byte[]) nonce);
      Object sign = map.get("sign");
      pigeonResult.setSign((byte[]) sign);
      return pigeonResult;
    }
  }

  /** Data class sent in messages. */
  public static class ConnectionStatus {
    /**
     * Unlike the other data classes, all eighteen Boolean fields here are required, and each
     * setter throws IllegalStateException on null.
     */
    public @NonNull Boolean succeeded;

    public void setSucceeded(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"succeeded\" is null.");
      }
      this.succeeded = setterArg;
    }

    public @NonNull Boolean isNetworkConnectionNotConnected;

    public void setIsNetworkConnectionNotConnected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isNetworkConnectionNotConnected\" is null.");
      }
      this.isNetworkConnectionNotConnected = setterArg;
    }

    public @NonNull Boolean isNetworkConnectionConnectedWithIpAddress;

    public void setIsNetworkConnectionConnectedWithIpAddress(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isNetworkConnectionConnectedWithIpAddress\" is null.");
      }
      this.isNetworkConnectionConnectedWithIpAddress = setterArg;
    }

    public @NonNull Boolean isWifiErrorWifiNotSupported;

    public void setIsWifiErrorWifiNotSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiErrorWifiNotSupported\" is null.");
      }
      this.isWifiErrorWifiNotSupported = setterArg;
    }

    public @NonNull Boolean isWifiDisconnected;

    public void setIsWifiDisconnected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiDisconnected\" is null.");
      }
      this.isWifiDisconnected = setterArg;
    }

    public @NonNull Boolean isWifiConnectedAp;

    public void setIsWifiConnectedAp(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiConnectedAp\" is null.");
      }
      this.isWifiConnectedAp = setterArg;
    }

    public @NonNull Boolean isWifiConnectedApWithWifiLayer;

    public void setIsWifiConnectedApWithWifiLayer(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiConnectedApWithWifiLayer\" is null.");
      }
      this.isWifiConnectedApWithWifiLayer = setterArg;
    }

    public @NonNull Boolean isWifiAssignedIpAddress;

    public void setIsWifiAssignedIpAddress(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiAssignedIpAddress\" is null.");
      }
      this.isWifiAssignedIpAddress = setterArg;
    }

    public @NonNull Boolean isWifiErrorCannotFindAp;

    public void setIsWifiErrorCannotFindAp(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiErrorCannotFindAp\" is null.");
      }
      this.isWifiErrorCannotFindAp = setterArg;
    }

    public @NonNull Boolean isWifiErrorPasswordIsIncorrect;

    public void setIsWifiErrorPasswordIsIncorrect(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiErrorPasswordIsIncorrect\" is null.");
      }
      this.isWifiErrorPasswordIsIncorrect = setterArg;
    }

    public @NonNull Boolean isWifiErrorCannotGetIpAddress;

    public void setIsWifiErrorCannotGetIpAddress(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiErrorCannotGetIpAddress\" is null.");
      }
      this.isWifiErrorCannotGetIpAddress = setterArg;
    }

    public @NonNull Boolean isWifiErrorWepIsNotAllowed;

    public void setIsWifiErrorWepIsNotAllowed(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiErrorWepIsNotAllowed\" is null.");
      }
      this.isWifiErrorWepIsNotAllowed = setterArg;
    }

    public @NonNull Boolean isWifiErrorOtherError;

    public void setIsWifiErrorOtherError(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isWifiErrorOtherError\" is null.");
      }
      this.isWifiErrorOtherError = setterArg;
    }

    public @NonNull Boolean isEthernetErrorEthernetNotSupported;

    public void setIsEthernetErrorEthernetNotSupported(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isEthernetErrorEthernetNotSupported\" is null.");
      }
      this.isEthernetErrorEthernetNotSupported = setterArg;
    }

    public @NonNull Boolean isEthernetCableNotConnected;

    public void setIsEthernetCableNotConnected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isEthernetCableNotConnected\" is null.");
      }
      this.isEthernetCableNotConnected = setterArg;
    }

    public @NonNull Boolean isEthernetAssignedIpAddress;

    public void setIsEthernetAssignedIpAddress(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isEthernetAssignedIpAddress\" is null.");
      }
      this.isEthernetAssignedIpAddress = setterArg;
    }

    public @NonNull Boolean isEthernetErrorCannotGetIpAddress;

    public void setIsEthernetErrorCannotGetIpAddress(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isEthernetErrorCannotGetIpAddress\" is null.");
      }
      this.isEthernetErrorCannotGetIpAddress = setterArg;
    }

    public @NonNull Boolean isEthernetErrorOtherErrorNotConnected;

    public void setIsEthernetErrorOtherErrorNotConnected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isEthernetErrorOtherErrorNotConnected\" is null.");
      }
      this.isEthernetErrorOtherErrorNotConnected = setterArg;
    }

    /**
     * Leaves every flag null. Each must be set before toMap if the receiver is to rebuild the
     * object, since fromMap rejects nulls.
     */
    public ConnectionStatus() {
    }

    /**
     * Every Builder field starts as null, so build fails unless all eighteen setters were called.
     */
    public static final class Builder {

      public Boolean succeeded;
      public @NonNull Builder setSucceeded(@NonNull Boolean setterArg) {
        this.succeeded = setterArg;
        return this;
      }

      public Boolean isNetworkConnectionNotConnected;
      public @NonNull Builder setIsNetworkConnectionNotConnected(@NonNull Boolean setterArg) {
        this.isNetworkConnectionNotConnected = setterArg;
        return this;
      }

      public Boolean isNetworkConnectionConnectedWithIpAddress;
      public @NonNull Builder setIsNetworkConnectionConnectedWithIpAddress(@NonNull Boolean setterArg) {
        this.isNetworkConnectionConnectedWithIpAddress = setterArg;
        return this;
      }

      public Boolean isWifiErrorWifiNotSupported;
      public @NonNull Builder setIsWifiErrorWifiNotSupported(@NonNull Boolean setterArg) {
        this.isWifiErrorWifiNotSupported = setterArg;
        return this;
      }

      public Boolean isWifiDisconnected;
      public @NonNull Builder setIsWifiDisconnected(@NonNull Boolean setterArg) {
        this.isWifiDisconnected = setterArg;
        return this;
      }

      public Boolean isWifiConnectedAp;
      public @NonNull Builder setIsWifiConnectedAp(@NonNull Boolean setterArg) {
        this.isWifiConnectedAp = setterArg;
        return this;
      }

      public Boolean isWifiConnectedApWithWifiLayer;
      public @NonNull Builder setIsWifiConnectedApWithWifiLayer(@NonNull Boolean setterArg) {
        this.isWifiConnectedApWithWifiLayer = setterArg;
        return this;
      }

      public Boolean isWifiAssignedIpAddress;
      public @NonNull Builder setIsWifiAssignedIpAddress(@NonNull Boolean setterArg) {
        this.isWifiAssignedIpAddress = setterArg;
        return this;
      }

      public Boolean isWifiErrorCannotFindAp;
      public @NonNull Builder setIsWifiErrorCannotFindAp(@NonNull Boolean setterArg) {
        this.isWifiErrorCannotFindAp = setterArg;
        return this;
      }

      public Boolean isWifiErrorPasswordIsIncorrect;
      public @NonNull Builder setIsWifiErrorPasswordIsIncorrect(@NonNull Boolean setterArg) {
        this.isWifiErrorPasswordIsIncorrect = setterArg;
        return this;
      }

      public Boolean isWifiErrorCannotGetIpAddress;
      public @NonNull Builder setIsWifiErrorCannotGetIpAddress(@NonNull Boolean setterArg) {
        this.isWifiErrorCannotGetIpAddress = setterArg;
        return this;
      }

      public Boolean isWifiErrorWepIsNotAllowed;
      public @NonNull Builder setIsWifiErrorWepIsNotAllowed(@NonNull Boolean setterArg) {
        this.isWifiErrorWepIsNotAllowed = setterArg;
        return this;
      }

      public Boolean isWifiErrorOtherError;
      public @NonNull Builder setIsWifiErrorOtherError(@NonNull Boolean setterArg) {
        this.isWifiErrorOtherError = setterArg;
        return this;
      }

      public Boolean isEthernetErrorEthernetNotSupported;
      public @NonNull Builder setIsEthernetErrorEthernetNotSupported(@NonNull Boolean setterArg) {
        this.isEthernetErrorEthernetNotSupported = setterArg;
        return this;
      }

      public Boolean isEthernetCableNotConnected;
      public @NonNull Builder setIsEthernetCableNotConnected(@NonNull Boolean setterArg) {
        this.isEthernetCableNotConnected = setterArg;
        return this;
      }

      public Boolean isEthernetAssignedIpAddress;
      public @NonNull Builder setIsEthernetAssignedIpAddress(@NonNull Boolean setterArg) {
        this.isEthernetAssignedIpAddress = setterArg;
        return this;
      }

      public Boolean isEthernetErrorCannotGetIpAddress;
      public @NonNull Builder setIsEthernetErrorCannotGetIpAddress(@NonNull Boolean setterArg) {
        this.isEthernetErrorCannotGetIpAddress = setterArg;
        return this;
      }

      public Boolean isEthernetErrorOtherErrorNotConnected;
      public @NonNull Builder setIsEthernetErrorOtherErrorNotConnected(@NonNull Boolean setterArg) {
        this.isEthernetErrorOtherErrorNotConnected = setterArg;
        return this;
      }

      /**
       * The setters run in declaration order, so when several flags are missing the exception
       * names the first one. For example, with only succeeded set, it reports
       * isNetworkConnectionNotConnected.
       */
      public @NonNull ConnectionStatus build() {
        ConnectionStatus pigeonReturn = new ConnectionStatus();
        pigeonReturn.setSucceeded(succeeded);
        pigeonReturn.setIsNetworkConnectionNotConnected(isNetworkConnectionNotConnected);
        pigeonReturn.setIsNetworkConnectionConnectedWithIpAddress(isNetworkConnectionConnectedWithIpAddress);
        pigeonReturn.setIsWifiErrorWifiNotSupported(isWifiErrorWifiNotSupported);
        pigeonReturn.setIsWifiDisconnected(isWifiDisconnected);
        pigeonReturn.setIsWifiConnectedAp(isWifiConnectedAp);
        pigeonReturn.setIsWifiConnectedApWithWifiLayer(isWifiConnectedApWithWifiLayer);
        pigeonReturn.setIsWifiAssignedIpAddress(isWifiAssignedIpAddress);
        pigeonReturn.setIsWifiErrorCannotFindAp(isWifiErrorCannotFindAp);
        pigeonReturn.setIsWifiErrorPasswordIsIncorrect(isWifiErrorPasswordIsIncorrect);
        pigeonReturn.setIsWifiErrorCannotGetIpAddress(isWifiErrorCannotGetIpAddress);
        pigeonReturn.setIsWifiErrorWepIsNotAllowed(isWifiErrorWepIsNotAllowed);
        pigeonReturn.setIsWifiErrorOtherError(isWifiErrorOtherError);
        pigeonReturn.setIsEthernetErrorEthernetNotSupported(isEthernetErrorEthernetNotSupported);
        pigeonReturn.setIsEthernetCableNotConnected(isEthernetCableNotConnected);
        pigeonReturn.setIsEthernetAssignedIpAddress(isEthernetAssignedIpAddress);
        pigeonReturn.setIsEthernetErrorCannotGetIpAddress(isEthernetErrorCannotGetIpAddress);
        pigeonReturn.setIsEthernetErrorOtherErrorNotConnected(isEthernetErrorOtherErrorNotConnected);
        return pigeonReturn;
      }
    }

    /**
     * Emits all eighteen keys. Together with fromMap, these strings define the field names on the
     * wire.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("succeeded", succeeded);
      toMapResult.put("isNetworkConnectionNotConnected", isNetworkConnectionNotConnected);
      toMapResult.put("isNetworkConnectionConnectedWithIpAddress", isNetworkConnectionConnectedWithIpAddress);
      toMapResult.put("isWifiErrorWifiNotSupported", isWifiErrorWifiNotSupported);
      toMapResult.put("isWifiDisconnected", isWifiDisconnected);
      toMapResult.put("isWifiConnectedAp", isWifiConnectedAp);
      toMapResult.put("isWifiConnectedApWithWifiLayer", isWifiConnectedApWithWifiLayer);
      toMapResult.put("isWifiAssignedIpAddress", isWifiAssignedIpAddress);
      toMapResult.put("isWifiErrorCannotFindAp", isWifiErrorCannotFindAp);
      toMapResult.put("isWifiErrorPasswordIsIncorrect", isWifiErrorPasswordIsIncorrect);
      toMapResult.put("isWifiErrorCannotGetIpAddress", isWifiErrorCannotGetIpAddress);
      toMapResult.put("isWifiErrorWepIsNotAllowed", isWifiErrorWepIsNotAllowed);
      toMapResult.put("isWifiErrorOtherError", isWifiErrorOtherError);
      toMapResult.put("isEthernetErrorEthernetNotSupported", isEthernetErrorEthernetNotSupported);
      toMapResult.put("isEthernetCableNotConnected", isEthernetCableNotConnected);
      toMapResult.put("isEthernetAssignedIpAddress", isEthernetAssignedIpAddress);
      toMapResult.put("isEthernetErrorCannotGetIpAddress", isEthernetErrorCannotGetIpAddress);
      toMapResult.put("isEthernetErrorOtherErrorNotConnected", isEthernetErrorOtherErrorNotConnected);
      return toMapResult;
    }

    /**
     * Every key must be present with a Boolean value. One absent key throws IllegalStateException
     * out of readValueOfType, so the enclosing message is not decoded.
     */
    public static @NonNull ConnectionStatus fromMap(@NonNull Map<String, Object> map) {
      ConnectionStatus pigeonResult = new ConnectionStatus();
      Object succeeded = map.get("succeeded");
      pigeonResult.setSucceeded((Boolean) succeeded);
      Object isNetworkConnectionNotConnected = map.get("isNetworkConnectionNotConnected");
      pigeonResult.setIsNetworkConnectionNotConnected((Boolean) isNetworkConnectionNotConnected);
      Object isNetworkConnectionConnectedWithIpAddress = map.get("isNetworkConnectionConnectedWithIpAddress");
      pigeonResult.setIsNetworkConnectionConnectedWithIpAddress((Boolean) isNetworkConnectionConnectedWithIpAddress);
      Object isWifiErrorWifiNotSupported = map.get("isWifiErrorWifiNotSupported");
      pigeonResult.setIsWifiErrorWifiNotSupported((Boolean) isWifiErrorWifiNotSupported);
      Object isWifiDisconnected = map.get("isWifiDisconnected");
      pigeonResult.setIsWifiDisconnected((Boolean) isWifiDisconnected);
      Object isWifiConnectedAp = map.get("isWifiConnectedAp");
      pigeonResult.setIsWifiConnectedAp((Boolean) isWifiConnectedAp);
      Object isWifiConnectedApWithWifiLayer = map.get("isWifiConnectedApWithWifiLayer");
      pigeonResult.setIsWifiConnectedApWithWifiLayer((Boolean) isWifiConnectedApWithWifiLayer);
      Object isWifiAssignedIpAddress = map.get("isWifiAssignedIpAddress");
      pigeonResult.setIsWifiAssignedIpAddress((Boolean) isWifiAssignedIpAddress);
      Object isWifiErrorCannotFindAp = map.get("isWifiErrorCannotFindAp");
      pigeonResult.setIsWifiErrorCannotFindAp((Boolean) isWifiErrorCannotFindAp);
      Object isWifiErrorPasswordIsIncorrect = map.get("isWifiErrorPasswordIsIncorrect");
      pigeonResult.setIsWifiErrorPasswordIsIncorrect((Boolean) isWifiErrorPasswordIsIncorrect);
      Object isWifiErrorCannotGetIpAddress = map.get("isWifiErrorCannotGetIpAddress");
      pigeonResult.setIsWifiErrorCannotGetIpAddress((Boolean) isWifiErrorCannotGetIpAddress);
      Object isWifiErrorWepIsNotAllowed = map.get("isWifiErrorWepIsNotAllowed");
      pigeonResult.setIsWifiErrorWepIsNotAllowed((Boolean) isWifiErrorWepIsNotAllowed);
      Object isWifiErrorOtherError = map.get("isWifiErrorOtherError");
      pigeonResult.setIsWifiErrorOtherError((Boolean) isWifiErrorOtherError);
      Object isEthernetErrorEthernetNotSupported = map.get("isEthernetErrorEthernetNotSupported");
      pigeonResult.setIsEthernetErrorEthernetNotSupported((Boolean) isEthernetErrorEthernetNotSupported);
      Object isEthernetCableNotConnected = map.get("isEthernetCableNotConnected");
      pigeonResult.setIsEthernetCableNotConnected((Boolean) isEthernetCableNotConnected);
      Object isEthernetAssignedIpAddress = map.get("isEthernetAssignedIpAddress");
      pigeonResult.setIsEthernetAssignedIpAddress((Boolean) isEthernetAssignedIpAddress);
      Object isEthernetErrorCannotGetIpAddress = map.get("isEthernetErrorCannotGetIpAddress");
      pigeonResult.setIsEthernetErrorCannotGetIpAddress((Boolean) isEthernetErrorCannotGetIpAddress);
      Object isEthernetErrorOtherErrorNotConnected = map.get("isEthernetErrorOtherErrorNotConnected");
      pigeonResult.setIsEthernetErrorOtherErrorNotConnected((Boolean) isEthernetErrorOtherErrorNotConnected);
      return pigeonResult;
    }
  }

  /** Data class sent in messages. */
  public static class CancelResult {
    /**
     * Required field, checked the same way as in ExecuteResult. An unset value blocks build and
     * fromMap.
     */
    public @NonNull Boolean succeeded;

    public void setSucceeded(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"succeeded\" is null.");
      }
      this.succeeded = setterArg;
    }

    public CancelResult() {
    }

    /**
     * Stores the value without a check. The null test runs only when build calls setSucceeded.
     */
    public static final class Builder {

      public Boolean succeeded;

      public @NonNull Builder setSucceeded(@NonNull Boolean setterArg) {
        this.succeeded = setterArg;
        return this;
      }

      public @NonNull CancelResult build() {
        CancelResult pigeonReturn = new CancelResult();
        pigeonReturn.setSucceeded(succeeded);
        return pigeonReturn;
      }
    }

    /**
     * Produces the one-entry map that HostApiCodec writes after tag 128.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("succeeded", succeeded);
      return toMapResult;
    }

    /**
     * A missing key gives null, and setSucceeded then throws IllegalStateException.
     */
    public static @NonNull CancelResult fromMap(@NonNull Map<String, Object> map) {
      CancelResult pigeonResult = new CancelResult();
      Object succeeded = map.get("succeeded");
      pigeonResult.setSucceeded((Boolean) succeeded);
      return pigeonResult;
    }
  }

  /**
   * Implemented inline by the handlers in setUp. Each call to success or error sends that
   * handler's shared wrapped map as the reply.
   */
  public interface ResultCallback<T> {
    void success(T result);

    void error(Throwable error);
  }

  /**
   * Extends the standard codec with the four data classes. Every other value, including the
   * argument lists and maps, uses the standard encoding.
   */
  public static class HostApiCodec extends StandardMessageCodec {
    /**
     * A single instance shared by every host channel. It holds no fields, so sharing it carries no
     * per-call state.
     */
    public static final HostApiCodec INSTANCE = new HostApiCodec();

    /**
     * Maps a tag byte to one of the four data classes. Any other tag is handed to super.readValueOfType
     * unchanged.
     */
    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        // (byte) 128 is -128 as a Java byte. stream.write(128) in writeValue emits 0x80, which
        // reads back as -128, so the case label matches the written tag.
        case (byte) 128:
          // The tag is followed by a standard-encoded map, so readValue decodes that map first and
          // fromMap then rebuilds the object.
          return CancelResult.fromMap((Map<String, Object>) readValue(buffer));

        case (byte) 129:
          return ExecuteResult.fromMap((Map<String, Object>) readValue(buffer));

        case (byte) 130:
          return ConnectionStatus.fromMap((Map<String, Object>) readValue(buffer));

        case (byte) 131:
          return SshRsaPublicKeyInformation.fromMap((Map<String, Object>) readValue(buffer));

        // Tags outside 128 to 131 are left to the standard codec's own types.
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      // The order of these instanceof tests does not matter, because none of the four classes
      // extends another.
      if (value instanceof CancelResult) {
        stream.write(128);
        // toMap returns a HashMap, which is none of the four classes tested here. So this nested
        // call falls through to super.writeValue, and only the field map follows the tag.
        writeValue(stream, ((CancelResult) value).toMap());
      } else
      if (value instanceof ExecuteResult) {
        stream.write(129);
        writeValue(stream, ((ExecuteResult) value).toMap());
      } else
      if (value instanceof ConnectionStatus) {
        stream.write(130);
        writeValue(stream, ((ConnectionStatus) value).toMap());
      } else
      if (value instanceof SshRsaPublicKeyInformation) {
        stream.write(131);
        writeValue(stream, ((SshRsaPublicKeyInformation) value).toMap());
      } else
      {
        // Strings, byte arrays, lists, maps, booleans and null go through the standard encoding
        // unchanged.
        super.writeValue(stream, value);
      }
    }
  }
  /**
   * Knows only ConnectionStatus, since onExecute is the only Flutter method here that sends a data
   * class. onNotifyEthernetCableConnectionStatus sends a plain Boolean.
   */
  public static class FlutterApiCodec extends StandardMessageCodec {
    public static final FlutterApiCodec INSTANCE = new FlutterApiCodec();

    @Override
    public Object readValueOfType(byte type, ByteBuffer buffer) {
      // Tag 128 means ConnectionStatus here. A stream written by HostApiCodec, where 128 is
      // CancelResult, would be decoded into the wrong class and fail in fromMap.
      switch (type) {
        case (byte) 128:
          return ConnectionStatus.fromMap((Map<String, Object>) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof ConnectionStatus) {
        // Writes 128 and then the field map, which the case in readValueOfType above reads back.
        stream.write(128);
        writeValue(stream, ((ConnectionStatus) value).toMap());
      } else
      {
        // The one-element argument list and its Boolean element use the standard encoding, so only
        // the status object needs a tag.
        super.writeValue(stream, value);
      }
    }
  }
}
