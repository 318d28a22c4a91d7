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

/** Generated class from Pigeon: launches the TV function of a registered device. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class TvFunctionPigeon {

  /** A success reply is a one-element list holding the result; an error reply is code, message, details. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Completes a host call that answers later. */
  public interface ResultCallback<T> {
    void success(@NonNull T result);

    void onError(@NonNull Throwable error);
  }

  public static final class TvFunctionResult {
    private @NonNull Boolean isSuccess;

    public @NonNull Boolean getIsSuccess() {
      return isSuccess;
    }

    public void setIsSuccess(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isSuccess\" is null.");
      }
      this.isSuccess = setterArg;
    }

    public static final class TvFunctionResultBuilder {
      private @Nullable Boolean isSuccess;

      public @NonNull TvFunctionResultBuilder setIsSuccess(@NonNull Boolean setterArg) {
        this.isSuccess = setterArg;
        return this;
      }

      public @NonNull TvFunctionResult build() {
        TvFunctionResult pigeonReturn = new TvFunctionResult();
        pigeonReturn.setIsSuccess(isSuccess);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(isSuccess));
    }

    static @NonNull TvFunctionResult fromList(@NonNull ArrayList<Object> list) {
      TvFunctionResult pigeonResult = new TvFunctionResult();
      pigeonResult.setIsSuccess((Boolean) list.get(0));
      return pigeonResult;
    }
  }

  /** Tag 128 is a TvFunctionResult, sent in its list form. */
  public static class TvFunctionHostApiCodec extends StandardMessageCodec {
    public static final TvFunctionHostApiCodec INSTANCE = new TvFunctionHostApiCodec();

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      if (type == (byte) 128) {
        return TvFunctionResult.fromList((ArrayList<Object>) readValue(buffer));
      }
      return super.readValueOfType(type, buffer);
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof TvFunctionResult) {
        stream.write(128);
        writeValue(stream, ((TvFunctionResult) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface TvFunctionHostApi {

    void sendLaunchTvFunction(@NonNull String bleAddress, @NonNull ResultCallback<TvFunctionResult> result);

    /** The codec used by TvFunctionHostApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return TvFunctionHostApiCodec.INSTANCE;
    }

    /** Sets up an instance of `TvFunctionHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable TvFunctionHostApi api) {
      BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
          binaryMessenger, "dev.flutter.pigeon.TvFunctionHostApi.sendLaunchTvFunction", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> args = (ArrayList<Object>) message;
          api.sendLaunchTvFunction((String) args.get(0), new ResultCallback<TvFunctionResult>() {
            public void success(TvFunctionResult result) {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              wrapped.add(0, result);
              reply.reply(wrapped);
            }

            public void onError(Throwable error) {
              reply.reply(wrapError(error));
            }
          });
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
