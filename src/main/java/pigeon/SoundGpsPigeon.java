package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;

/** Generated class from Pigeon: the SoundGps position measurement of the native library. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class SoundGpsPigeon {

  /** A success reply is a one-element list holding the result; an error reply is code, message, details. */
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Integers arrive as Integer or Long, whichever fits their value. */
  static Long toLong(Object value) {
    return value == null ? null : ((Number) value).longValue();
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface SoundGpsHostApi {

    @NonNull Long setupCore(@NonNull String stringJson);

    @NonNull List<Double> getPosition2(@NonNull Long index);

    @NonNull Long getSpeakerNum2();

    @NonNull Long setSignal2SpeakerWithSignalData2(@NonNull Long speaker, @NonNull Long signal,
        @NonNull List<Double> signalDataReal, @NonNull List<Double> signalDataIm);

    @NonNull Long setSignal2Speaker2(@NonNull Long speaker, @NonNull Long signal);

    @NonNull Double getPeakWithNoise2(@NonNull Long index, @NonNull Long length, @NonNull Long peakPos,
        @NonNull Long winLen, @NonNull Double noiseScale);

    @NonNull Long getFs2(@NonNull Long index);

    @NonNull Long getPositionError2(@NonNull Long index, @NonNull List<Double> calPosication, @NonNull Double c);

    @NonNull Long getPeak2(@NonNull Long index, @NonNull Long length, @NonNull Long peakPos, @NonNull Double winLen);

    @NonNull Long getSignalLength2();

    @NonNull Long setSignal2SpeakerWithWav2(@NonNull Long speaker, @NonNull List<Double> wav, @NonNull Long signal);

    @NonNull String getSignalFilePath2(@NonNull Long index);

    @NonNull Long getSampleLength2();

    @NonNull Long getMedianPosition2(@NonNull List<Double> calPosication);

    @NonNull Double getYawAngle2(@NonNull Long index);

    @NonNull Long getCorrLength2(@NonNull Long index);

    @NonNull Long execute4(@NonNull List<Double> sound, @NonNull Long sampleRate);

    @NonNull Long getCorr2(@NonNull Long index, @NonNull Long calPosication, @NonNull Long winLen, @NonNull List<Double> corr);

    /** The codec used by SoundGpsHostApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return new StandardMessageCodec();
    }

    /** Answers one method with the value its body returns, or with the error it throws. */
    interface Body {
      Object call(@NonNull ArrayList<Object> args);
    }

    static void setUpMethod(@NonNull BinaryMessenger binaryMessenger, @NonNull String method, @Nullable Body body) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SoundGpsHostApi." + method, getCodec());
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

    /** Sets up an instance of `SoundGpsHostApi` to handle messages through the `binaryMessenger`. */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable SoundGpsHostApi api) {
      setUpMethod(binaryMessenger, "setupCore", api == null ? null : args -> api.setupCore((String) args.get(0)));
      setUpMethod(binaryMessenger, "getPosition2", api == null ? null : args -> api.getPosition2(toLong(args.get(0))));
      setUpMethod(binaryMessenger, "getSpeakerNum2", api == null ? null : args -> api.getSpeakerNum2());
      setUpMethod(binaryMessenger, "setSignal2SpeakerWithSignalData2", api == null ? null
          : args -> api.setSignal2SpeakerWithSignalData2(toLong(args.get(0)), toLong(args.get(1)),
              (List<Double>) args.get(2), (List<Double>) args.get(3)));
      setUpMethod(binaryMessenger, "setSignal2Speaker2", api == null ? null
          : args -> api.setSignal2Speaker2(toLong(args.get(0)), toLong(args.get(1))));
      setUpMethod(binaryMessenger, "getPeakWithNoise2", api == null ? null
          : args -> api.getPeakWithNoise2(toLong(args.get(0)), toLong(args.get(1)), toLong(args.get(2)),
              toLong(args.get(3)), (Double) args.get(4)));
      setUpMethod(binaryMessenger, "getFs2", api == null ? null : args -> api.getFs2(toLong(args.get(0))));
      setUpMethod(binaryMessenger, "getPositionError2", api == null ? null
          : args -> api.getPositionError2(toLong(args.get(0)), (List<Double>) args.get(1), (Double) args.get(2)));
      setUpMethod(binaryMessenger, "getPeak2", api == null ? null
          : args -> api.getPeak2(toLong(args.get(0)), toLong(args.get(1)), toLong(args.get(2)), (Double) args.get(3)));
      setUpMethod(binaryMessenger, "getSignalLength2", api == null ? null : args -> api.getSignalLength2());
      setUpMethod(binaryMessenger, "setSignal2SpeakerWithWav2", api == null ? null
          : args -> api.setSignal2SpeakerWithWav2(toLong(args.get(0)), (List<Double>) args.get(1), toLong(args.get(2))));
      setUpMethod(binaryMessenger, "getSignalFilePath2", api == null ? null
          : args -> api.getSignalFilePath2(toLong(args.get(0))));
      setUpMethod(binaryMessenger, "getSampleLength2", api == null ? null : args -> api.getSampleLength2());
      setUpMethod(binaryMessenger, "getMedianPosition2", api == null ? null
          : args -> api.getMedianPosition2((List<Double>) args.get(0)));
      setUpMethod(binaryMessenger, "getYawAngle2", api == null ? null : args -> api.getYawAngle2(toLong(args.get(0))));
      setUpMethod(binaryMessenger, "getCorrLength2", api == null ? null : args -> api.getCorrLength2(toLong(args.get(0))));
      setUpMethod(binaryMessenger, "execute4", api == null ? null
          : args -> api.execute4((List<Double>) args.get(0), toLong(args.get(1))));
      setUpMethod(binaryMessenger, "getCorr2", api == null ? null
          : args -> api.getCorr2(toLong(args.get(0)), toLong(args.get(1)), toLong(args.get(2)), (List<Double>) args.get(3)));
    }
  }
}
