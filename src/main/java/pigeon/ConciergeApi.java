/*
 * Defines the data types, integer-coded enums and message codec that carry calls from Flutter's
 * Dart side into Android host code over named BasicMessageChannels, along with the host interface
 * those calls land on. Incoming arguments are decoded by ConciergeMessageCodec, whose extra type
 * tags rebuild ActionResult, PageUrls, HomeUrls, PageUrl, UrlInfo and DeviceInfo from positional
 * lists through each class's fromList, while outgoing results are flattened with toList.
 * ConciergeHostApi.setUp registers one handler per host method. Each handler unpacks its
 * positional argument list, turns enum indexes back into constants, calls the implementation and
 * replies with either a one-element success list or the three-element list from wrapError. Enum
 * codes, list positions, channel names and type tags must stay identical to the peer's encoding
 * for messages to round-trip.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class ConciergeApi {
  // Builds the three-element error payload that the handlers below reply with on failure. An
  // ApiException supplies its own code, message and details, in that order. Any other Throwable
  // maps to its toString(), its simple class name, and a text joining getCause() with the full
  // stack trace from Log.getStackTraceString. For example, an IllegalStateException("x") yields
  // ["java.lang.IllegalStateException: x", "IllegalStateException", "Cause: null, Stacktrace:
  // ..."].
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (exception instanceof ApiException) {
      ApiException error = (ApiException) exception;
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

  // Lets host code choose the code and details sent back, instead of the generic mapping wrapError
  // applies to other throwables. Both public fields start as null and are sent exactly as they
  // are, so an unset code reaches the peer as null. The message slot is whatever getMessage()
  // returns.
  @SuppressWarnings("UnusedVariable")
  public static class ApiException extends RuntimeException {
    public String code;
    public Object details;
  }

  /** セクション */
  public enum Section {
    /**
     * The only section constant; its code 0 equals its ordinal, which is what the handlers rely on
     * when they index Section.values() with the received integer.
     */
    DASHBOARD(0);

    /**
     * Wire value for the constant. The handlers decode with values()[index] rather than looking up
     * by this field, so codes must keep matching declaration order. Reordering constants without
     * renumbering would silently change which constant a received number maps to.
     */
    public final int code;

    Section(int code) {
      this.code = code;
    }

    /**
     * Returns a fresh array in declaration order on each call, so a caller may modify it without
     * affecting the enum or other callers.
     */
    public static Section[] allValues() {
      return new Section[] {
          DASHBOARD,
      };
    }
  }

  /** 接続状態 */
  public enum ConnectionState {
    /**
     * Codes 0 to 2 follow declaration order; a received 1, for instance, is decoded as
     * ConnectionState.values()[1], which is CONNECTING.
     */
    NOT_CONNECTED(0),
    CONNECTING(1),
    CONNECTED(2);

    public final int code;

    ConnectionState(int code) {
      this.code = code;
    }

    public static ConnectionState[] allValues() {
      return new ConnectionState[] {
          NOT_CONNECTED,
          CONNECTING,
          CONNECTED,
      };
    }
  }

  /** ガイドの種類 */
  public enum GuideType {
    /**
     * Twenty-six constants numbered 0 to 25 without gaps, in declaration order, so each code
     * equals its ordinal. showDirectPage and getDirectUrl receive this index at argument position
     * 2. An index of 26 or more makes values()[index] throw ArrayIndexOutOfBoundsException inside
     * the handler.
     */
    WIFI_SETTING(0),
    GUIDE_PAGE(1),
    GUIDE_HOME(2),
    BT_A2DP_PAIRING_GUIDE(3),
    AD360RA_COUPON_GUIDE(4),
    AE360RA_APP(5),
    AE360RA_HDMI(6),
    HDMI_CONNECTION_SUPPORT(7),
    AE_NOT_SUPPORT_ARC(8),
    AE_SP_WALL_MOUNT(9),
    AE_ACS_SUPPORT(10),
    SUB_SP_SOUND_DROPOUT(11),
    SF_FOOT_SUPPORT(12),
    APP_DEVICE_SUPPORT(13),
    SF_SUB_SP_SOUND_DROPOUT(14),
    SF_OP_SP_SUPPORT(15),
    SF360RA_APP(16),
    SF360RA_HDMI(17),
    SF_ACS_SUPPORT(18),
    IMAX_OPTION_SPEAKER_GUIDE(19),
    CG1FOOT_SUPPORT(20),
    EG1FOOT_SUPPORT(21),
    EG1WALL_MOUNT(22),
    EG1INSTALL_GUIDE(23),
    RG2WALL_MOUNT(24),
    SF_NOT_SUPPORT_ARC(25);

    public final int code;

    GuideType(int code) {
      this.code = code;
    }

    /**
     * Lists the same 26 constants as values(), in the same order. The array is written out by
     * hand, so a new constant has to be added here as well as above.
     */
    public static GuideType[] allValues() {
      return new GuideType[] {
          WIFI_SETTING,
          GUIDE_PAGE,
          GUIDE_HOME,
          BT_A2DP_PAIRING_GUIDE,
          AD360RA_COUPON_GUIDE,
          AE360RA_APP,
          AE360RA_HDMI,
          HDMI_CONNECTION_SUPPORT,
          AE_NOT_SUPPORT_ARC,
          AE_SP_WALL_MOUNT,
          AE_ACS_SUPPORT,
          SUB_SP_SOUND_DROPOUT,
          SF_FOOT_SUPPORT,
          APP_DEVICE_SUPPORT,
          SF_SUB_SP_SOUND_DROPOUT,
          SF_OP_SP_SUPPORT,
          SF360RA_APP,
          SF360RA_HDMI,
          SF_ACS_SUPPORT,
          IMAX_OPTION_SPEAKER_GUIDE,
          CG1FOOT_SUPPORT,
          EG1FOOT_SUPPORT,
          EG1WALL_MOUNT,
          EG1INSTALL_GUIDE,
          RG2WALL_MOUNT,
          SF_NOT_SUPPORT_ARC,
      };
    }
  }

  /** Errorの種類 */
  public enum ErrorKind {
    /**
     * Codes 0 to 5 follow declaration order. showErrorPage and getErrorUrl receive this index at
     * argument position 2, where 5 decodes to TV_CONNECTION_ERROR.
     */
    CONNECTION_ERROR(0),
    NW_CONNECTION_ERROR(1),
    DEVICE_REGISTRATION_ERROR(2),
    SFO_NETWORK_ERROR(3),
    TV_DEVICE_REGISTRATION_ERROR(4),
    TV_CONNECTION_ERROR(5);

    public final int code;

    ErrorKind(int code) {
      this.code = code;
    }

    public static ErrorKind[] allValues() {
      return new ErrorKind[] {
          CONNECTION_ERROR,
          NW_CONNECTION_ERROR,
          DEVICE_REGISTRATION_ERROR,
          SFO_NETWORK_ERROR,
          TV_DEVICE_REGISTRATION_ERROR,
          TV_CONNECTION_ERROR,
      };
    }
  }

  /** 処理の実行結果 */
  public static final class ActionResult {
    /** 成否 */
    public @NonNull Boolean succeeded;

    /**
     * Rejects null with IllegalStateException even though the field is public. Both build() and
     * fromList go through this setter, so a missing succeeded value fails at construction time
     * rather than later.
     */
    public void setSucceeded(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"succeeded\" is null.");
      }
      this.succeeded = setterArg;
    }

    /** メッセージ */
    public String message;

    /**
     * The message is optional and is stored without any check, so null is a valid value.
     */
    public void setMessage(String setterArg) {
      this.message = setterArg;
    }

    /**
     * Collects values without validation. The non-null rule on succeeded is enforced only when
     * build() passes the value to ActionResult.setSucceeded, so forgetting setSucceeded surfaces
     * as an IllegalStateException from build().
     */
    public static final class ActionResultBuilder {
      public Boolean succeeded;

      public @NonNull ActionResultBuilder setSucceeded(@NonNull Boolean setterArg) {
        this.succeeded = setterArg;
        return this;
      }

      public String message;

      public @NonNull ActionResultBuilder setMessage(String setterArg) {
        this.message = setterArg;
        return this;
      }

      /**
       * Each call creates a new ActionResult from the builder's current fields, so one builder can
       * produce several independent results.
       */
      public @NonNull ActionResult build() {
        ActionResult pigeonReturn = new ActionResult();
        pigeonReturn.setSucceeded(succeeded);
        pigeonReturn.setMessage(message);
        return pigeonReturn;
      }
    }

    /**
     * Flattens the result to [succeeded, message]. This position order is the wire format and must
     * match fromList and the peer's decoder; a success with no message, for example, is encoded as
     * [true, null].
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(succeeded);
      toListResult.add(message);
      return toListResult;
    }

    /**
     * Reads position 0 as the Boolean succeeded and position 1 as the optional message. A list
     * shorter than two entries throws IndexOutOfBoundsException, and a null at position 0 throws
     * IllegalStateException from the setter.
     */
    public static @NonNull ActionResult fromList(@NonNull ArrayList<Object> list) {
      ActionResult pigeonResult = new ActionResult();
      Object succeeded = list.get(0);
      pigeonResult.setSucceeded((Boolean) succeeded);
      Object message = list.get(1);
      pigeonResult.setMessage((String) message);
      return pigeonResult;
    }
  }

  /** ページの情報 */
  public static final class PageUrls {
    /** ページ情報リスト */
    public @NonNull List<PageUrl> infoList;

    /**
     * Accepts an empty list; only null is rejected.
     */
    public void setInfoList(@NonNull List<PageUrl> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"infoList\" is null.");
      }
      this.infoList = setterArg;
    }

    /**
     * Follows the same pattern as the other builders: no checks until build(), which throws
     * IllegalStateException if infoList was never set.
     */
    public static final class PageUrlsBuilder {
      public List<PageUrl> infoList;

      public @NonNull PageUrlsBuilder setInfoList(@NonNull List<PageUrl> setterArg) {
        this.infoList = setterArg;
        return this;
      }

      public @NonNull PageUrls build() {
        PageUrls pigeonReturn = new PageUrls();
        pigeonReturn.setInfoList(infoList);
        return pigeonReturn;
      }
    }

    /**
     * Stores the PageUrl list itself as the single element. The codec then encodes that list
     * recursively, writing tag 131 before each PageUrl inside it.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(1);
      toListResult.add(infoList);
      return toListResult;
    }

    /**
     * The unchecked cast does not inspect the elements. They are already PageUrl objects because
     * the codec's recursive readValue rebuilds each tagged element before this method runs.
     */
    public static @NonNull PageUrls fromList(@NonNull ArrayList<Object> list) {
      PageUrls pigeonResult = new PageUrls();
      @SuppressWarnings(value = "unchecked")
      List<PageUrl> infoList = (List<PageUrl>) list.get(0);
      pigeonResult.setInfoList(infoList);
      return pigeonResult;
    }
  }

  // One page entry holding url, directIdTailPart and pageIndex, all required. It travels as the
  // three-element list [url, directIdTailPart, pageIndex] under tag 131.
  public static final class PageUrl {
    /** URL */
    public @NonNull String url;

    public void setUrl(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"url\" is null.");
      }
      this.url = setterArg;
    }

    public @NonNull String directIdTailPart;

    public void setDirectIdTailPart(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"directIdTailPart\" is null.");
      }
      this.directIdTailPart = setterArg;
    }

    /** ページ番号 */
    public @NonNull Long pageIndex;

    public void setPageIndex(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"pageIndex\" is null.");
      }
      this.pageIndex = setterArg;
    }

    /**
     * build() succeeds only if all three fields were set. The setters run in the order url,
     * directIdTailPart, pageIndex, so the first missing field is the one named in the exception.
     */
    public static final class PageUrlBuilder {
      public String url;

      public @NonNull PageUrlBuilder setUrl(@NonNull String setterArg) {
        this.url = setterArg;
        return this;
      }

      public String directIdTailPart;

      public @NonNull PageUrlBuilder setDirectIdTailPart(@NonNull String setterArg) {
        this.directIdTailPart = setterArg;
        return this;
      }

      public Long pageIndex;

      public @NonNull PageUrlBuilder setPageIndex(@NonNull Long setterArg) {
        this.pageIndex = setterArg;
        return this;
      }

      public @NonNull PageUrl build() {
        PageUrl pigeonReturn = new PageUrl();
        pigeonReturn.setUrl(url);
        pigeonReturn.setDirectIdTailPart(directIdTailPart);
        pigeonReturn.setPageIndex(pageIndex);
        return pigeonReturn;
      }
    }

    /**
     * The position order url, directIdTailPart, pageIndex must match fromList below and the peer's
     * decoder.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(url);
      toListResult.add(directIdTailPart);
      toListResult.add(pageIndex);
      return toListResult;
    }

    /**
     * Positions 0, 1 and 2 map to url, directIdTailPart and pageIndex. A null at any of them
     * reaches a setter that throws IllegalStateException, and a list that is too short throws
     * IndexOutOfBoundsException.
     */
    public static @NonNull PageUrl fromList(@NonNull ArrayList<Object> list) {
      PageUrl pigeonResult = new PageUrl();
      Object url = list.get(0);
      pigeonResult.setUrl((String) url);
      Object directIdTailPart = list.get(1);
      pigeonResult.setDirectIdTailPart((String) directIdTailPart);
      // With an Integer branch and a Long branch, the inner conditional promotes its result to
      // long, so Integer 7 becomes 7L before being boxed as Long. The outer branch keeps null as a
      // null reference, which setPageIndex then rejects with IllegalStateException.
      Object pageIndex = list.get(2);
      // The codec may deliver small numbers as Integer
      pigeonResult.setPageIndex(
          (pageIndex == null)
              ? null
              : ((pageIndex instanceof Integer)
                  ? (Integer) pageIndex
                  : (Long) pageIndex));
      return pigeonResult;
    }
  }

  /** URLの情報 */
  public static final class HomeUrls {
    /** URL情報リスト */
    public @NonNull List<UrlInfo> infoList;

    /**
     * Accepts an empty list; only null is rejected.
     */
    public void setInfoList(@NonNull List<UrlInfo> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"infoList\" is null.");
      }
      this.infoList = setterArg;
    }

    /**
     * Mirrors PageUrlsBuilder: values are checked only when build() calls setInfoList.
     */
    public static final class HomeUrlsBuilder {
      public List<UrlInfo> infoList;

      public @NonNull HomeUrlsBuilder setInfoList(@NonNull List<UrlInfo> setterArg) {
        this.infoList = setterArg;
        return this;
      }

      public @NonNull HomeUrls build() {
        HomeUrls pigeonReturn = new HomeUrls();
        pigeonReturn.setInfoList(infoList);
        return pigeonReturn;
      }
    }

    /**
     * Stores the UrlInfo list as the single element. Each UrlInfo inside it is written with tag
     * 132 when the codec encodes the list.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(1);
      toListResult.add(infoList);
      return toListResult;
    }

    /**
     * The cast trusts that the codec already rebuilt each element as a UrlInfo from its tag; no
     * element is checked here.
     */
    public static @NonNull HomeUrls fromList(@NonNull ArrayList<Object> list) {
      HomeUrls pigeonResult = new HomeUrls();
      @SuppressWarnings(value = "unchecked")
      List<UrlInfo> infoList = (List<UrlInfo>) list.get(0);
      pigeonResult.setInfoList(infoList);
      return pigeonResult;
    }
  }

  // Holds two required strings and no page index, and travels as [url, directIdTailPart] under tag
  // 132.
  public static final class UrlInfo {
    /** URL */
    public @NonNull String url;

    public @NonNull String directIdTailPart;

    public void setDirectIdTailPart(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"directIdTailPart\" is null.");
      }
      this.directIdTailPart = setterArg;
    }

    public void setUrl(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"url\" is null.");
      }
      this.url = setterArg;
    }

    public static final class UrlInfoBuilder {
      public String url;

      public @NonNull UrlInfoBuilder setUrl(@NonNull String setterArg) {
        this.url = setterArg;
        return this;
      }

      public String directIdTailPart;

      public @NonNull UrlInfoBuilder setDirectIdTailPart(@NonNull String setterArg) {
        this.directIdTailPart = setterArg;
        return this;
      }

      /**
       * Throws IllegalStateException if either field was never set on the builder.
       */
      public @NonNull UrlInfo build() {
        UrlInfo pigeonReturn = new UrlInfo();
        pigeonReturn.setUrl(url);
        pigeonReturn.setDirectIdTailPart(directIdTailPart);
        return pigeonReturn;
      }
    }

    /**
     * The list order is url then directIdTailPart, following the wire format rather than the order
     * in which the setters are declared.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(url);
      toListResult.add(directIdTailPart);
      return toListResult;
    }

    /**
     * Position 0 is the url and position 1 is directIdTailPart; a null at either position is
     * rejected by the matching setter.
     */
    public static @NonNull UrlInfo fromList(@NonNull ArrayList<Object> list) {
      UrlInfo pigeonResult = new UrlInfo();
      Object url = list.get(0);
      pigeonResult.setUrl((String) url);
      Object directIdTailPart = list.get(1);
      pigeonResult.setDirectIdTailPart((String) directIdTailPart);
      return pigeonResult;
    }
  }

  /** Deviceの状態 */
  public static final class DeviceInfo {
    /** モデル */
    public @NonNull String modelName;

    /**
     * Unlike the other data classes, DeviceInfo offers getters and no builder. Instances are
     * created with new plus the four setters, or by fromList when a device list arrives from the
     * peer.
     */
    public @NonNull String getModelName() {
      return modelName;
    }

    public void setModelName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"modelName\" is null.");
      }
      this.modelName = setterArg;
    }

    /** FWバージョン */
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

    /** Model名文字列 */
    public @NonNull String idModelName;

    public @NonNull String getIdModelName() {
      return idModelName;
    }

    public void setIdModelName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"idModelName\" is null.");
      }
      this.idModelName = setterArg;
    }

    /** 接続可否 */
    public @NonNull Boolean connected;

    public @NonNull Boolean getConnected() {
      return connected;
    }

    public void setConnected(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"connected\" is null.");
      }
      this.connected = setterArg;
    }

    /**
     * Encodes the device as [modelName, fwVersion, idModelName, connected]. These four positions
     * must match fromList and the peer's decoder.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(modelName);
      toListResult.add(fwVersion);
      toListResult.add(idModelName);
      toListResult.add(connected);
      return toListResult;
    }

    /**
     * All four entries are required. A null at any position throws IllegalStateException from the
     * matching setter, and a value of the wrong type, such as a String at position 3, throws
     * ClassCastException.
     */
    public static @NonNull DeviceInfo fromList(@NonNull ArrayList<Object> list) {
      DeviceInfo pigeonResult = new DeviceInfo();
      Object modelName = list.get(0);
      pigeonResult.setModelName((String) modelName);
      Object fwVersion = list.get(1);
      pigeonResult.setFwVersion((String) fwVersion);
      Object idModelName = list.get(2);
      pigeonResult.setIdModelName((String) idModelName);
      Object connected = list.get(3);
      pigeonResult.setConnected((Boolean) connected);
      return pigeonResult;
    }
  }

  // Extends StandardMessageCodec with six extra type tags, 128 to 133, one per data class. Any
  // other value falls through to the standard encoding, so lists, strings, numbers, booleans and
  // null keep their usual form. Encoding and decoding must use the same tag for the same class on
  // both sides.
  public static class ConciergeMessageCodec extends StandardMessageCodec {
    /**
     * A single shared instance is handed out by getCodec, so all eight channels encode and decode
     * alike.
     */
    public static final ConciergeMessageCodec INSTANCE = new ConciergeMessageCodec();

    /**
     * Called after the tag byte has already been read. Java bytes are signed, so tag 128 arrives
     * as -128 and is matched by the (byte) 128 case label. For a known tag, the next value is read
     * as a list and passed to that class's fromList; tagged values nested inside it are decoded
     * first by the recursive readValue.
     */
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return ActionResult.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return PageUrls.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return HomeUrls.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return PageUrl.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 132:
          return UrlInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 133:
          return DeviceInfo.fromList((ArrayList<Object>) readValue(buffer));
        // Unrecognized tags go to the standard decoding, which handles all built-in value types.
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    /**
     * Writes one tag byte and then passes the object's toList() through writeValue again, so list
     * elements that are themselves data classes get their own tags. stream.write takes an int but
     * writes only its low eight bits, so 128 becomes the single byte 0x80, which reads back as
     * (byte) 128.
     */
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // All six data classes are final and unrelated, so the order of these instanceof checks
      // cannot change which branch a value takes.
      if (value instanceof ActionResult) {
        stream.write(128);
        writeValue(stream, ((ActionResult) value).toList());
      } else if (value instanceof PageUrls) {
        stream.write(129);
        writeValue(stream, ((PageUrls) value).toList());
      } else if (value instanceof HomeUrls) {
        stream.write(130);
        writeValue(stream, ((HomeUrls) value).toList());
      } else if (value instanceof PageUrl) {
        stream.write(131);
        writeValue(stream, ((PageUrl) value).toList());
      } else if (value instanceof UrlInfo) {
        stream.write(132);
        writeValue(stream, ((UrlInfo) value).toList());
      } else if (value instanceof DeviceInfo) {
        stream.write(133);
        writeValue(stream, ((DeviceInfo) value).toList());
      } else {
        // Strings, numbers, lists, maps and null are encoded by StandardMessageCodec; a list's
        // elements come back through this override, so nested data classes are still tagged.
        super.writeValue(stream, value);
      }
    }
  }

  /**
   * アクションを実行した後の結果通知用コールバック
   */
  public interface ResultCallback<T> {
    /**
     * Success case.
     */
    void success(@NonNull T result);

    /**
     * エラーの場合
     */
    void onError(@NonNull Throwable error);
  }

  /** Flutterから呼び出す関数(アクション)群 */
  public interface ConciergeHostApi {


    /** ヘルプページを表示 */
    @NonNull
    ActionResult showHelpPage(@NonNull Section section, @NonNull ConnectionState connectionState, String customUrl, String directIdTailPart, @NonNull List<DeviceInfo> deviceList, String appHost, String appVersion);

    /** ヘルプで使用するURLを取得 */
    void getHelpUrl(@NonNull Section section, @NonNull ConnectionState connectionState, String customUrl, String directIdTailPart, @NonNull List<DeviceInfo> deviceList, String appHost, String appVersion, @NonNull ResultCallback<ActionResult> result);

    /** エラーページを表示 */
    @NonNull
    ActionResult showErrorPage(@NonNull Section section, @NonNull ConnectionState connectionState, @NonNull ErrorKind errorKind, String customUrl, String directIdTailPart, @NonNull List<DeviceInfo> deviceList, String appHost, String appVersion);

    /** エラー画面で使用するURLを取得 */
    void getErrorUrl(@NonNull Section section, @NonNull ConnectionState connectionState, @NonNull ErrorKind errorKind, String customUrl, String directIdTailPart, @NonNull List<DeviceInfo> deviceList, String appHost, String appVersion, @NonNull ResultCallback<ActionResult> result);

    /** ダイレクトページを表示 */
    @NonNull
    ActionResult showDirectPage(@NonNull Section section, @NonNull ConnectionState connectionState, @NonNull GuideType guideType, String customUrl, String directIdTailPart, @NonNull List<DeviceInfo> deviceList, String appHost, String appVersion);

    /** ダイレクトページで使用するURLを取得 */
    void getDirectUrl(@NonNull Section section, @NonNull ConnectionState connectionState, @NonNull GuideType guideType, String customUrl, String directIdTailPart, @NonNull List<DeviceInfo> deviceList, String appHost, String appVersion, @NonNull ResultCallback<ActionResult> result);

    /** ホーム画面のURLを取得 */
    void fetchHomeUrls(@NonNull Section section, @NonNull ConnectionState connectionState, @NonNull String customUrl, @NonNull List<String> initialPaths, String appHost, String appVersion, @NonNull ResultCallback<PageUrls> result);

    /** ページのURLを取得 */
    void fetchPageUrls(@NonNull Section section, @NonNull ConnectionState connectionState, @NonNull String customUrl, @NonNull List<String> initialPaths, String appHost, String appVersion, @NonNull ResultCallback<HomeUrls> result);

    /** Codec */
    @NonNull
    static MessageCodec<Object> getCodec() {
      // Returns the same ConciergeMessageCodec instance on every call.
      return ConciergeMessageCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `ConciergeHostApi` to handle messages through the `binaryMessenger`.
     */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, ConciergeHostApi api) {
      {
        // Each block binds one channel named after its method, and both the name and the codec
        // must match what the Dart side uses. Here the message is a positional list: 0 is the
        // section index, 1 the connection-state index, 2 customUrl, 3 directIdTailPart, 4 the
        // device list, 5 appHost and 6 appVersion.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.showHelpPage", getCodec());
        // A null api clears the handler on every one of the eight channels. Calling setUp again
        // with another implementation replaces the previously registered handlers.
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Casting an Object to int unboxes through Integer, so the index must arrive as an
            // Integer; a received 0 yields Section.values()[0], which is DASHBOARD.
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            String customUrlArg = (String) args.get(2);
            String directIdTailPartArg = (String) args.get(3);
            // The list's elements were already rebuilt as DeviceInfo through tag 133 by the codec;
            // the cast itself checks nothing about them.
            List<DeviceInfo> deviceListArg = (List<DeviceInfo>) args.get(4);
            String appHostArg = (String) args.get(5);
            String appVersionArg = (String) args.get(6);
            // Runs the implementation synchronously. Any Throwable it raises is replaced by the
            // wrapError list, so a failure inside showHelpPage still produces a reply.
            try {
              ActionResult output = api.showHelpPage(sectionArg, connectionStateArg, customUrlArg, directIdTailPartArg, deviceListArg, appHostArg, appVersionArg);
              // A successful call replies with the one-element list [output], which sets it apart
              // from the three-element error list.
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            // Exactly one reply is sent for each message on this path, whether it holds a success
            // or an error.
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Uses the same argument layout as showHelpPage, but the result arrives later through a
        // callback, so no reply is sent until the implementation calls success or onError.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.getHelpUrl", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            String customUrlArg = (String) args.get(2);
            String directIdTailPartArg = (String) args.get(3);
            List<DeviceInfo> deviceListArg = (List<DeviceInfo>) args.get(4);
            String appHostArg = (String) args.get(5);
            String appVersionArg = (String) args.get(6);
            // The callback captures wrapped. success inserts the result at index 0 and replies
            // with [result], while onError replies with a fresh wrapError list and leaves wrapped
            // unused. Each message should get a single reply, so the implementation should invoke
            // only one of the two methods, once.
            ResultCallback<ActionResult> resultCallback = new ResultCallback<ActionResult>() {
              public void success(ActionResult result) {
                wrapped.add(0, result);
                reply.reply(wrapped);
              }

              public void onError(Throwable error) {
                ArrayList<Object> wrappedError = wrapError(error);
                reply.reply(wrappedError);
              }
            };

            // The handler returns right after handing off to the implementation; the reply happens
            // whenever the callback is later invoked.
            api.getHelpUrl(sectionArg, connectionStateArg, customUrlArg, directIdTailPartArg, deviceListArg, appHostArg, appVersionArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Here position 2 carries the ErrorKind index, which shifts customUrl through appVersion
        // to positions 3 to 7. An incoming eight-element list starting [0, 2, 5, ...] decodes to
        // DASHBOARD, CONNECTED and TV_CONNECTION_ERROR.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.showErrorPage", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            ErrorKind errorKindArg = ErrorKind.values()[(int) args.get(2)];
            String customUrlArg = (String) args.get(3);
            String directIdTailPartArg = (String) args.get(4);
            List<DeviceInfo> deviceListArg = (List<DeviceInfo>) args.get(5);
            String appHostArg = (String) args.get(6);
            String appVersionArg = (String) args.get(7);
            try {
              ActionResult output = api.showErrorPage(sectionArg, connectionStateArg, errorKindArg, customUrlArg, directIdTailPartArg, deviceListArg, appHostArg, appVersionArg);
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Uses the same eight-position layout as showErrorPage, with the reply deferred to the
        // ResultCallback.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.getErrorUrl", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            ErrorKind errorKindArg = ErrorKind.values()[(int) args.get(2)];
            String customUrlArg = (String) args.get(3);
            String directIdTailPartArg = (String) args.get(4);
            List<DeviceInfo> deviceListArg = (List<DeviceInfo>) args.get(5);
            String appHostArg = (String) args.get(6);
            String appVersionArg = (String) args.get(7);
            // Works like the getHelpUrl callback: success replies with [result], while onError
            // replies with the three-element wrapError list.
            ResultCallback<ActionResult> resultCallback = new ResultCallback<ActionResult>() {
              public void success(ActionResult result) {
                wrapped.add(0, result);
                reply.reply(wrapped);
              }

              public void onError(Throwable error) {
                ArrayList<Object> wrappedError = wrapError(error);
                reply.reply(wrappedError);
              }
            };

            api.getErrorUrl(sectionArg, connectionStateArg, errorKindArg, customUrlArg, directIdTailPartArg, deviceListArg, appHostArg, appVersionArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Position 2 carries the GuideType index, so a received 7 decodes to
        // HDMI_CONNECTION_SUPPORT. The remaining arguments sit at positions 3 to 7, as in
        // showErrorPage.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.showDirectPage", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            GuideType guideTypeArg = GuideType.values()[(int) args.get(2)];
            String customUrlArg = (String) args.get(3);
            String directIdTailPartArg = (String) args.get(4);
            List<DeviceInfo> deviceListArg = (List<DeviceInfo>) args.get(5);
            String appHostArg = (String) args.get(6);
            String appVersionArg = (String) args.get(7);
            try {
              // Any Throwable from showDirectPage becomes a wrapError reply instead of escaping
              // the handler.
              ActionResult output = api.showDirectPage(sectionArg, connectionStateArg, guideTypeArg, customUrlArg, directIdTailPartArg, deviceListArg, appHostArg, appVersionArg);
              wrapped.add(0, output);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Uses the same layout as showDirectPage, with GuideType at position 2; the reply waits
        // for the callback.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.getDirectUrl", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            GuideType guideTypeArg = GuideType.values()[(int) args.get(2)];
            String customUrlArg = (String) args.get(3);
            String directIdTailPartArg = (String) args.get(4);
            List<DeviceInfo> deviceListArg = (List<DeviceInfo>) args.get(5);
            String appHostArg = (String) args.get(6);
            String appVersionArg = (String) args.get(7);
            ResultCallback<ActionResult> resultCallback = new ResultCallback<ActionResult>() {
              public void success(ActionResult result) {
                wrapped.add(0, result);
                reply.reply(wrapped);
              }

              public void onError(Throwable error) {
                ArrayList<Object> wrappedError = wrapError(error);
                reply.reply(wrappedError);
              }
            };

            api.getDirectUrl(sectionArg, connectionStateArg, guideTypeArg, customUrlArg, directIdTailPartArg, deviceListArg, appHostArg, appVersionArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Takes six arguments: section, connection state, customUrl, the initialPaths string list
        // at position 3, appHost at 4 and appVersion at 5. The success reply carries a PageUrls,
        // which the codec writes with tag 129 and its PageUrl elements with tag 131.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.fetchHomeUrls", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            String customUrlArg = (String) args.get(2);
            // The standard codec delivers a list of strings; the unchecked cast does not inspect
            // its elements.
            List<String> initialPathsArg = (List<String>) args.get(3);
            String appHostArg = (String) args.get(4);
            String appVersionArg = (String) args.get(5);
            ResultCallback<PageUrls> resultCallback = new ResultCallback<PageUrls>() {
              public void success(PageUrls result) {
                wrapped.add(0, result);
                reply.reply(wrapped);
              }

              public void onError(Throwable error) {
                ArrayList<Object> wrappedError = wrapError(error);
                reply.reply(wrappedError);
              }
            };

            api.fetchHomeUrls(sectionArg, connectionStateArg, customUrlArg, initialPathsArg, appHostArg, appVersionArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Uses the same six-argument layout as fetchHomeUrls. The success reply carries a
        // HomeUrls, written with tag 130, and its UrlInfo elements with tag 132.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.app.ConciergeHostApi.fetchPageUrls", getCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<Object>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            Section sectionArg = Section.values()[(int) args.get(0)];
            ConnectionState connectionStateArg = ConnectionState.values()[(int) args.get(1)];
            String customUrlArg = (String) args.get(2);
            List<String> initialPathsArg = (List<String>) args.get(3);
            String appHostArg = (String) args.get(4);
            String appVersionArg = (String) args.get(5);
            // success replies with [result] built from the captured wrapped list, and onError
            // replies with a separate wrapError list.
            ResultCallback<HomeUrls> resultCallback = new ResultCallback<HomeUrls>() {
              public void success(HomeUrls result) {
                wrapped.add(0, result);
                reply.reply(wrapped);
              }

              public void onError(Throwable error) {
                ArrayList<Object> wrappedError = wrapError(error);
                reply.reply(wrappedError);
              }
            };

            api.fetchPageUrls(sectionArg, connectionStateArg, customUrlArg, initialPathsArg, appHostArg, appVersionArg, resultCallback);
          });
        } else {
          // Clearing the handler here, as on the other channels, leaves fetchPageUrls with no host
          // receiver until setUp is called with a non-null api.
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
