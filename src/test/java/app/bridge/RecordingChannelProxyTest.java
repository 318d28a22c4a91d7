package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;

import pigeon.RecordingPigeon;

/** Recording and the microphone state as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class RecordingChannelProxyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final SshApplication app = ApplicationProvider.getApplicationContext();
    private final FlutterEngine engine = new FlutterEngine(app);
    private final BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
    private final MessageCodec<Object> codec = RecordingPigeon.RecordingHostApi.getCodec();

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /** Sends one call as the Dart side does and answers the decoded result. */
    private Object call(String method, Object... args) {
        List<Object> replies = new ArrayList<>();
        dart.send("dev.flutter.pigeon.RecordingHostApi." + method, codec.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                reply -> replies.add(codec.decodeMessage(reply)));
        assertEquals(method + " replied", 1, replies.size());
        Map<?, ?> wrapped = (Map<?, ?>) replies.get(0);
        assertEquals(method, null, wrapped.get("error"));
        return wrapped.get("result");
    }

    @Test
    public void aRecordingStartsAndStopsIntoAWavFileAndAHeadsetChangesTheMicState() throws Exception {
        new RecordingChannelProxy(app, engine.getDartExecutor().getBinaryMessenger());
        byte[] sound = new byte[4000];
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i * 7);
        }
        CountDownLatch heard = new CountDownLatch(1);
        // The microphone hands out the sound once, then silence until the recording stops.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, sound.length - position);
                System.arraycopy(sound, position, data, offset, n);
                position += n;
                if (position == sound.length) {
                    heard.countDown();
                }
                return n;
            }
        });
        File file = new File(folder.getRoot(), "measure.wav");

        assertEquals(true, call("startRecording", file.getPath(), "wav", 48000L, 1L));
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        assertEquals(true, call("stopRecording"));

        byte[] written = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(written).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(written, 0, 4));
        assertEquals("WAVE", new String(written, 8, 4));
        assertEquals(1, header.getShort(22));
        assertEquals(48000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals(sound.length, header.getInt(40));
        assertArrayEquals(sound, Arrays.copyOfRange(written, 44, written.length));
        // A start while recording stops the running recording first, so its file gets its header.
        File first = new File(folder.getRoot(), "first.wav");
        assertEquals(true, call("startRecording", first.getPath(), "wav", 48000L, 1L));
        assertEquals(true, call("startRecording", new File(folder.getRoot(), "second.wav").getPath(), "wav", 48000L, 1L));
        assertEquals("RIFF", new String(Files.readAllBytes(first.toPath()), 0, 4));
        assertEquals(true, call("stopRecording"));
        // An encoder the recorder can't write: the call answers false.
        assertEquals(false, call("startRecording", new File(folder.getRoot(), "x.m4a").getPath(), "aacLc", 48000L, 1L));

        // Subscribed, the Dart side hears that the phone's own mic is in use; a wired headset plugged in, then out:
        // that it is not, then is again.
        List<Object> micStates = new ArrayList<>();
        MessageCodec<Object> flutter = RecordingPigeon.RecordingFlutterApi.getCodec();
        dart.setMessageHandler("dev.flutter.pigeon.RecordingFlutterApi.onNotifyDeviceMicStatus", (message, reply) -> {
            micStates.add(((List<?>) flutter.decodeMessage(message)).get(0));
            reply.reply(null);
        });
        call("subscribeDeviceMicState");
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        AudioManager audio = app.getSystemService(AudioManager.class);
        shadowOf(audio).addInputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, call("isUsingDeviceBuiltInMic"));
        shadowOf(audio).removeInputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false, true), micStates);
    }
}
