package audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** The recorder that RecordingChannelProxy (left out until SshApplication compiles) starts and stops. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aRecordingStartsAndStopsIntoAWavFileOfTheMicrophonesSamples() throws Exception {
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
        AudioRecorder recorder = new AudioRecorder();

        recorder.start(file.getPath(), "wav", 48000, 1);
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        recorder.stop();

        byte[] written = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(written).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(written, 0, 4));
        assertEquals("WAVE", new String(written, 8, 4));
        assertEquals(1, header.getShort(22));
        assertEquals(48000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals(sound.length, header.getInt(40));
        assertArrayEquals(sound, Arrays.copyOfRange(written, 44, written.length));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anEncoderItCannotWriteIsRefused() throws Exception {
        new AudioRecorder().start(new File(folder.getRoot(), "x.m4a").getPath(), "aacLc", 48000, 1);
    }
}
