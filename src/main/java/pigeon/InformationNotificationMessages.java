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
import java.util.Map;

/** Generated class from Pigeon: the information (news) list, its pop-up and the notification taps. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class InformationNotificationMessages {

  /** A success reply is a one-element list holding the result; an error reply is code, message, details. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** How openInformation shows the information; sent as its index. */
  public enum DisplayMode {
    GET_LIST_AND_SHOW_INFORMATION,
    GET_LIST_AND_SHOW_INFORMATION_AND_BACK_TO_HOME,
    JUST_SHOW_INFORMATION
  }

  /** The information item a pop-up shows. */
  public static final class InformationItem {
    private @NonNull String itemId;

    public @NonNull String getItemId() {
      return itemId;
    }

    public void setItemId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"itemId\" is null.");
      }
      this.itemId = setterArg;
    }

    public static final class Builder {
      private @Nullable String itemId;

      public @NonNull Builder setItemId(@NonNull String setterArg) {
        this.itemId = setterArg;
        return this;
      }

      public @NonNull InformationItem build() {
        InformationItem pigeonReturn = new InformationItem();
        pigeonReturn.setItemId(itemId);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(itemId));
    }

    static @NonNull InformationItem fromList(@NonNull ArrayList<Object> list) {
      InformationItem pigeonResult = new InformationItem();
      pigeonResult.setItemId((String) list.get(0));
      return pigeonResult;
    }
  }

  /** Answers a Flutter API call that returns nothing. */
  public interface Reply {
    void onSuccess();

    void onError(@NonNull Throwable error);
  }

  /** Tag 128 is an InformationItem, sent in its list form. */
  public static class InformationNotificationCodec extends StandardMessageCodec {
    public static final InformationNotificationCodec INSTANCE = new InformationNotificationCodec();

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      if (type == (byte) 128) {
        return InformationItem.fromList((ArrayList<Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof InformationItem) {
        stream.write(128);
        writeValue(stream, ((InformationItem) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface InformationNotificationHostApi {

    void checkInfoStatus(@Nullable List<String> deviceHistoryList, @Nullable Map<String, String> fwDeviceHashMap);

    void showPopUpInformation(@Nullable List<String> deviceHistoryList, @Nullable Map<String, String> fwDeviceHashMap);

    void openInformation(@Nullable List<String> deviceHistoryList, @Nullable Map<String, String> fwDeviceHashMap,
        @Nullable String cid, @NonNull DisplayMode mode);

    @NonNull
    Boolean isDialogShowing();

    @NonNull
    Boolean needsRequestPopUpInfo();

    void setRequestStateObserver();

    void removeRequestStateObserver();

    void setNotificationStateObserver();

    void initializeInformationItemId();

    @Nullable
    String getInformationItemId();

    @NonNull
    List<String> getInformationItemList();

    @NonNull
    Long getInformationItemCount();

    @NonNull
    List<String> getNewArrivalIds();

    void removeNewArrivalFlag(@NonNull String itemId);

    void sendImpressionBeacon(@NonNull String itemId);

    void refreshInformationList();

    /** The codec used by InformationNotificationHostApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return InformationNotificationCodec.INSTANCE;
    }

    /** Answers one method with the value its body returns, or with the error it throws. */
    interface Body {
      Object call(@NonNull ArrayList<Object> args);
    }

    static void setUpMethod(@NonNull BinaryMessenger binaryMessenger, @NonNull String method, @Nullable Body body) {
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
          binaryMessenger, "dev.flutter.pigeon.InformationNotificationHostApi." + method, getCodec());
      if (body == null) {
        channel.setMessageHandler(null);
        return;
      }
      channel.setMessageHandler((message, reply) -> {
        ArrayList<Object> wrapped = new ArrayList<Object>();
        try {
          wrapped.add(0, body.call(message == null ? new ArrayList<Object>() : (ArrayList<Object>) message));
        } catch (Throwable exception) {
          wrapped = wrapError(exception);
        }
        reply.reply(wrapped);
      });
    }

    /** Sets up an instance of `InformationNotificationHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable InformationNotificationHostApi api) {
      setUpMethod(binaryMessenger, "checkInfoStatus", api == null ? null : args -> {
        api.checkInfoStatus((List<String>) args.get(0), (Map<String, String>) args.get(1));
        return null;
      });
      setUpMethod(binaryMessenger, "showPopUpInformation", api == null ? null : args -> {
        api.showPopUpInformation((List<String>) args.get(0), (Map<String, String>) args.get(1));
        return null;
      });
      setUpMethod(binaryMessenger, "openInformation", api == null ? null : args -> {
        api.openInformation((List<String>) args.get(0), (Map<String, String>) args.get(1), (String) args.get(2),
            DisplayMode.values()[((Number) args.get(3)).intValue()]);
        return null;
      });
      setUpMethod(binaryMessenger, "isDialogShowing", api == null ? null : args -> api.isDialogShowing());
      setUpMethod(binaryMessenger, "needsRequestPopUpInfo", api == null ? null : args -> api.needsRequestPopUpInfo());
      setUpMethod(binaryMessenger, "setRequestStateObserver", api == null ? null : args -> {
        api.setRequestStateObserver();
        return null;
      });
      setUpMethod(binaryMessenger, "removeRequestStateObserver", api == null ? null : args -> {
        api.removeRequestStateObserver();
        return null;
      });
      setUpMethod(binaryMessenger, "setNotificationStateObserver", api == null ? null : args -> {
        api.setNotificationStateObserver();
        return null;
      });
      setUpMethod(binaryMessenger, "initializeInformationItemId", api == null ? null : args -> {
        api.initializeInformationItemId();
        return null;
      });
      setUpMethod(binaryMessenger, "getInformationItemId", api == null ? null : args -> api.getInformationItemId());
      setUpMethod(binaryMessenger, "getInformationItemList", api == null ? null : args -> api.getInformationItemList());
      setUpMethod(binaryMessenger, "getInformationItemCount", api == null ? null : args -> api.getInformationItemCount());
      setUpMethod(binaryMessenger, "getNewArrivalIds", api == null ? null : args -> api.getNewArrivalIds());
      setUpMethod(binaryMessenger, "removeNewArrivalFlag", api == null ? null : args -> {
        api.removeNewArrivalFlag((String) args.get(0));
        return null;
      });
      setUpMethod(binaryMessenger, "sendImpressionBeacon", api == null ? null : args -> {
        api.sendImpressionBeacon((String) args.get(0));
        return null;
      });
      setUpMethod(binaryMessenger, "refreshInformationList", api == null ? null : args -> {
        api.refreshInformationList();
        return null;
      });
    }
  }

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */
  public static class InformationNotificationFlutterApi {
    private final @NonNull BinaryMessenger binaryMessenger;

    public InformationNotificationFlutterApi(@NonNull BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** The codec used by InformationNotificationFlutterApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return InformationNotificationCodec.INSTANCE;
    }

    public void notifyHoverItem(@NonNull InformationItem itemArg, @NonNull Reply callback) {
      send("notifyHoverItem", itemArg, callback);
    }

    public void onNotificationTapped(@NonNull String infoIdArg, @NonNull Reply callback) {
      send("onNotificationTapped", infoIdArg, callback);
    }

    public void notifyItuResponse(@NonNull Map<String, Boolean> resultArg, @NonNull Reply callback) {
      send("notifyItuResponse", resultArg, callback);
    }

    public void notifyItuDialogResponse(@NonNull Map<String, Boolean> resultArg, @NonNull Reply callback) {
      send("notifyItuDialogResponse", resultArg, callback);
    }

    public void notifyListUpdated(@NonNull Boolean isUnreadArg, @NonNull Reply callback) {
      send("notifyListUpdated", isUnreadArg, callback);
    }

    /** A reply that is not a list means nothing on the Flutter side answered. */
    private void send(@NonNull String method, Object arg, @NonNull Reply callback) {
      String channelName = "dev.flutter.pigeon.InformationNotificationFlutterApi." + method;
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
