package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.RaeePigeon;
import pigeon.SoundGpsPigeon;

/** Both native libraries in one class: a JNI library binds to the first sandbox class loader that loads it. */
@RunWith(RobolectricTestRunner.class)
public class NativeAcousticsTest {
    private final FlutterEngine engine = new FlutterEngine(ApplicationProvider.getApplicationContext());

    /** Sends one call as the Dart side does and answers the decoded reply. */
    private Object call(MessageCodec<Object> codec, String channel, Object... args) {
        List<Object> replies = new ArrayList<>();
        BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
        dart.send(channel, codec.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                reply -> replies.add(codec.decodeMessage(reply)));
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private Object raee(String method, Object... args) {
        Map<?, ?> wrapped = (Map<?, ?>) call(RaeePigeon.RaeeHostApi.getCodec(), "dev.flutter.pigeon.RaeeHostApi." + method, args);
        return wrapped.get("result");
    }

    private Object soundGps(String method, Object... args) {
        List<?> wrapped = (List<?>) call(SoundGpsPigeon.SoundGpsHostApi.getCodec(), "dev.flutter.pigeon.SoundGpsHostApi." + method, args);
        assertEquals(method + " answered", 1, wrapped.size());
        return wrapped.get(0);
    }

    private static final String PARAM = "{\"raeeVer\":1,\"revision\":0,\"dbgMode\":\"off\",\"path\":\"/raee\","
            + "\"orgFiles\":[\"front\",\"rear\"],\"common\":{\"naverage\":1,\"tf_type\":0,\"q_type\":0,"
            + "\"corr_bpf\":[100.0],\"tf_bpf\":[100.0],\"snr_th\":[10.0],\"TGT_GAIN_LEVEL_ADJUST\":0,"
            + "\"PEQ_GAIN_SHIFT\":0.0,\"TGT_LR_LIMIT_MODE\":0,\"CALC_PEQ_MODE\":0,\"PEQ_GAIN_RANGE_CUT\":0.0,"
            + "\"PEQ_GAIN_RANGE_BOOST\":0.0,\"ADJACENT_GAIN_RANGE_CUT\":0.0,\"ADJACENT_GAIN_RANGE_BOOST\":0.0},"
            + "\"groups\":[],\"configs\":[]}";

    @Test
    public void raeeMeasuresThroughTheWrapperAndRefusesAChannelOutsideTheSet() {
        new RaeeProxy(engine.getDartExecutor().getBinaryMessenger());

        assertEquals(0L, raee("create", PARAM, 2L));
        assertEquals(0L, raee("execute", 1L, "sweep-rear"));
        // The parameters name two channels: a third is refused and is the last error.
        assertEquals(2L, raee("execute", 2L, "sweep"));
        assertEquals(2L, raee("getLastErr"));
        RaeePigeon.RaeeResult result = (RaeePigeon.RaeeResult) raee("result");
        assertEquals(0L, (long) result.errorNumber);
        assertEquals("{\"mode\":2,\"band\":-1,\"signals\":[\"sweep-rear\"],\"measured\":1,\"channels\":2}",
                result.raeeResult);
        // Parameters that aren't RA/EE parameters give the wrapper's own error code.
        assertEquals(6L, raee("create", "{}", 0L));
    }

    @Test
    public void soundGpsLocatesASpeakerFromTheDelayOfItsSignal() {
        new SoundGpsApiHandler(engine.getDartExecutor().getBinaryMessenger());

        assertEquals(0L, soundGps("setupCore", "/sgps"));
        assertEquals(0L, soundGps("setSignal2SpeakerWithWav2", 0L, Arrays.asList(1.0, -1.0, 0.5), 3L));
        // The recording holds the signal 48 samples in.
        List<Double> recording = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            recording.add(i == 48 ? 1.0 : i == 49 ? -1.0 : i == 50 ? 0.5 : 0.0);
        }
        assertEquals(0L, soundGps("execute4", recording, 48000L));
        assertEquals(1L, soundGps("getSpeakerNum2"));
        assertEquals(48L, soundGps("getPeak2", 0L, 0L, 0L, 0.5));
        List<?> position = (List<?>) soundGps("getPosition2", 0L);
        assertEquals(48 * 343.0 / 48000, (Double) position.get(0), 1e-4);
        assertTrue((Double) soundGps("getPeakWithNoise2", 0L, 0L, 0L, 0L, 0.5) > 1.0);
    }
}
