package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Generated class from Pigeon: the EULA and privacy-policy consent state, countries and PP region. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class EulaPpMessages {

  /** A success reply is a one-element list holding the result; an error reply is code, message, details. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** A country as the country list shows it. */
  public static final class CountryInfo {
    private @NonNull String countryCode;

    public @NonNull String getCountryCode() {
      return countryCode;
    }

    public void setCountryCode(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"countryCode\" is null.");
      }
      this.countryCode = setterArg;
    }

    private @NonNull String countryName;

    public @NonNull String getCountryName() {
      return countryName;
    }

    public void setCountryName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"countryName\" is null.");
      }
      this.countryName = setterArg;
    }

    public static final class Builder {
      private @Nullable String countryCode;
      private @Nullable String countryName;

      public @NonNull Builder setCountryCode(@NonNull String setterArg) {
        this.countryCode = setterArg;
        return this;
      }

      public @NonNull Builder setCountryName(@NonNull String setterArg) {
        this.countryName = setterArg;
        return this;
      }

      public @NonNull CountryInfo build() {
        CountryInfo pigeonReturn = new CountryInfo();
        pigeonReturn.setCountryCode(countryCode);
        pigeonReturn.setCountryName(countryName);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(countryCode, countryName));
    }

    static @NonNull CountryInfo fromList(@NonNull ArrayList<Object> list) {
      CountryInfo pigeonResult = new CountryInfo();
      pigeonResult.setCountryCode((String) list.get(0));
      pigeonResult.setCountryName((String) list.get(1));
      return pigeonResult;
    }
  }

  /** Whether one ElvoLin item is accepted, and in which version. */
  public static final class ElvoLinConfig {
    private @NonNull String elvoLinId;

    public @NonNull String getElvoLinId() {
      return elvoLinId;
    }

    public void setElvoLinId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"elvoLinId\" is null.");
      }
      this.elvoLinId = setterArg;
    }

    private @NonNull Boolean isAccepted;

    public @NonNull Boolean getIsAccepted() {
      return isAccepted;
    }

    public void setIsAccepted(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isAccepted\" is null.");
      }
      this.isAccepted = setterArg;
    }

    private @NonNull Long version;

    public @NonNull Long getVersion() {
      return version;
    }

    public void setVersion(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"version\" is null.");
      }
      this.version = setterArg;
    }

    public static final class Builder {
      private @Nullable String elvoLinId;
      private @Nullable Boolean isAccepted;
      private @Nullable Long version;

      public @NonNull Builder setElvoLinId(@NonNull String setterArg) {
        this.elvoLinId = setterArg;
        return this;
      }

      public @NonNull Builder setIsAccepted(@NonNull Boolean setterArg) {
        this.isAccepted = setterArg;
        return this;
      }

      public @NonNull Builder setVersion(@NonNull Long setterArg) {
        this.version = setterArg;
        return this;
      }

      public @NonNull ElvoLinConfig build() {
        ElvoLinConfig pigeonReturn = new ElvoLinConfig();
        pigeonReturn.setElvoLinId(elvoLinId);
        pigeonReturn.setIsAccepted(isAccepted);
        pigeonReturn.setVersion(version);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(elvoLinId, isAccepted, version));
    }

    static @NonNull ElvoLinConfig fromList(@NonNull ArrayList<Object> list) {
      ElvoLinConfig pigeonResult = new ElvoLinConfig();
      pigeonResult.setElvoLinId((String) list.get(0));
      pigeonResult.setIsAccepted((Boolean) list.get(1));
      Object version = list.get(2);
      pigeonResult.setVersion(version == null ? null : ((Number) version).longValue());
      return pigeonResult;
    }
  }

  /** Completes a host call that answers later. */
  public interface ResultCallback<T> {
    void success(@NonNull T result);

    void onError(@NonNull Throwable error);
  }

  /** Answers a Flutter API call that returns nothing. */
  public interface VoidReply {
    void onSuccess();

    void onError(@NonNull Throwable error);
  }

  /** Tag 128 is a CountryInfo, tag 129 an ElvoLinConfig, each sent in its list form. */
  public static class EulaPpCodec extends StandardMessageCodec {
    public static final EulaPpCodec INSTANCE = new EulaPpCodec();

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return CountryInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return ElvoLinConfig.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof CountryInfo) {
        stream.write(128);
        writeValue(stream, ((CountryInfo) value).toList());
      } else if (value instanceof ElvoLinConfig) {
        stream.write(129);
        writeValue(stream, ((ElvoLinConfig) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface EulaPpHostApi {

    @NonNull
    Boolean isAcceptedEula();

    void setEulaAcceptedVersion(@NonNull Long version, @NonNull Boolean isAccepted);

    @NonNull
    Long getEulaAcceptedVersion();

    @NonNull
    Boolean isAcceptedPp();

    void setPpAcceptedVersion(@NonNull Long version, @NonNull Boolean isAccepted);

    @NonNull
    Long getPpAcceptedVersion();

    void fetchPpRegion(@NonNull String isoCountryCode, @NonNull ResultCallback<String> result);

    void fetchSelectedPpUrl(@NonNull ResultCallback<String> result);

    @NonNull
    CountryInfo getSelectedCountry();

    @NonNull
    List<CountryInfo> getSortedCountryList();

    @NonNull
    Boolean isAcceptLogUsage();

    @NonNull
    List<ElvoLinConfig> getElvoLinConfigAcceptedStatusList();

    void setElvoLinConfigAcceptedStatusList(@NonNull List<ElvoLinConfig> statusList);

    /** The codec used by EulaPpHostApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return EulaPpCodec.INSTANCE;
    }

    /** Answers one method with the value its body returns, or with the error it throws. */
    interface Body {
      Object call(@NonNull ArrayList<Object> args);
    }

    /** Answers one method through the ResultCallback its body is handed. */
    interface AsyncBody {
      void call(@NonNull ArrayList<Object> args, @NonNull ResultCallback<Object> result);
    }

    static void setUpMethod(@NonNull BinaryMessenger binaryMessenger, @NonNull String method, @Nullable Body body) {
      setUpMethod(binaryMessenger, method, body == null ? null : (AsyncBody) (args, result) -> result.success(body.call(args)));
    }

    static void setUpMethod(@NonNull BinaryMessenger binaryMessenger, @NonNull String method, @Nullable AsyncBody body) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.EulaPpHostApi." + method, getCodec());
      if (body == null) {
        channel.setMessageHandler(null);
        return;
      }
      channel.setMessageHandler((message, reply) -> {
        ArrayList<Object> args = message == null ? new ArrayList<Object>() : (ArrayList<Object>) message;
        ResultCallback<Object> resultCallback = new ResultCallback<Object>() {
          public void success(Object result) {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            wrapped.add(0, result);
            reply.reply(wrapped);
          }

          public void onError(Throwable error) {
            reply.reply(wrapError(error));
          }
        };
        try {
          body.call(args, resultCallback);
        } catch (Throwable exception) {
          resultCallback.onError(exception);
        }
      });
    }

    /** Sets up an instance of `EulaPpHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable EulaPpHostApi api) {
      setUpMethod(binaryMessenger, "isAcceptedEula", api == null ? null : (Body) args -> api.isAcceptedEula());
      setUpMethod(binaryMessenger, "setEulaAcceptedVersion", api == null ? null : (Body) args -> {
        api.setEulaAcceptedVersion(((Number) args.get(0)).longValue(), (Boolean) args.get(1));
        return null;
      });
      setUpMethod(binaryMessenger, "getEulaAcceptedVersion", api == null ? null : (Body) args -> api.getEulaAcceptedVersion());
      setUpMethod(binaryMessenger, "isAcceptedPp", api == null ? null : (Body) args -> api.isAcceptedPp());
      setUpMethod(binaryMessenger, "setPpAcceptedVersion", api == null ? null : (Body) args -> {
        api.setPpAcceptedVersion(((Number) args.get(0)).longValue(), (Boolean) args.get(1));
        return null;
      });
      setUpMethod(binaryMessenger, "getPpAcceptedVersion", api == null ? null : (Body) args -> api.getPpAcceptedVersion());
      setUpMethod(binaryMessenger, "fetchPpRegion", api == null ? null
          : (AsyncBody) (args, result) -> api.fetchPpRegion((String) args.get(0), (ResultCallback) result));
      setUpMethod(binaryMessenger, "fetchSelectedPpUrl", api == null ? null
          : (AsyncBody) (args, result) -> api.fetchSelectedPpUrl((ResultCallback) result));
      setUpMethod(binaryMessenger, "getSelectedCountry", api == null ? null : (Body) args -> api.getSelectedCountry());
      setUpMethod(binaryMessenger, "getSortedCountryList", api == null ? null : (Body) args -> api.getSortedCountryList());
      setUpMethod(binaryMessenger, "isAcceptLogUsage", api == null ? null : (Body) args -> api.isAcceptLogUsage());
      setUpMethod(binaryMessenger, "getElvoLinConfigAcceptedStatusList", api == null ? null
          : (Body) args -> api.getElvoLinConfigAcceptedStatusList());
      setUpMethod(binaryMessenger, "setElvoLinConfigAcceptedStatusList", api == null ? null : (Body) args -> {
        api.setElvoLinConfigAcceptedStatusList((List<ElvoLinConfig>) args.get(0));
        return null;
      });
    }
  }

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */
  public static class EulaPpFlutterApi {
    private final @NonNull BinaryMessenger binaryMessenger;

    public EulaPpFlutterApi(@NonNull BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** The codec used by EulaPpFlutterApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return EulaPpCodec.INSTANCE;
    }

    public void notifySelectedCountryChanged(@NonNull CountryInfo countryArg, @NonNull VoidReply callback) {
      send("notifySelectedCountryChanged", countryArg, callback);
    }

    public void notifyLogUsageAcceptedStatusChanged(@Nullable Boolean statusArg, @NonNull VoidReply callback) {
      send("notifyLogUsageAcceptedStatusChanged", statusArg, callback);
    }

    /** A reply that is not a list means nothing on the Flutter side answered. */
    private void send(@NonNull String method, Object arg, @NonNull VoidReply callback) {
      String channelName = "dev.flutter.pigeon.EulaPpFlutterApi." + method;
      new BasicMessageChannel<>(binaryMessenger, channelName, getCodec()).send(
          new ArrayList<Object>(Arrays.asList(arg)),
          channelReply -> {
            if (!(channelReply instanceof List)) {
              callback.onError(new IllegalStateException("Unable to establish connection on channel: " + channelName + "."));
            } else if (((List<Object>) channelReply).size() > 1) {
              List<Object> listReply = (List<Object>) channelReply;
              callback.onError(new IllegalStateException(listReply.get(0) + ": " + listReply.get(1)));
            } else {
              callback.onSuccess();
            }
          });
    }
  }
}
