package audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import logging.Logger;

/**
 * Records the microphone as 16-bit PCM into a file: "wav" writes a WAV file, "pcm16bits" the bare
 * samples. Recording runs on its own thread from start until stop.
 */
public class AudioRecorder {
    private static final String TAG = AudioRecorder.class.getSimpleName();
    private static final int WAV_HEADER_SIZE = 44;

    private AudioRecord record;
    private Thread writer;
    private String filename;
    private boolean wav;
    private int samplingRate;
    private int numChannels;
    private volatile boolean recording;

    @SuppressLint("MissingPermission")
    public void start(String filename, String encoder, int samplingRate, int numChannels) throws IOException {
        if (!"wav".equals(encoder) && !"pcm16bits".equals(encoder)) {
            throw new IllegalArgumentException("Unsupported encoder: " + encoder);
        }
        this.filename = filename;
        this.wav = "wav".equals(encoder);
        this.samplingRate = samplingRate;
        this.numChannels = numChannels;
        int channelMask = numChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = AudioRecord.getMinBufferSize(samplingRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            throw new IllegalArgumentException("Unsupported format: " + samplingRate + " Hz, " + numChannels + " channels");
        }
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        OutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            if (wav) {
                out.write(new byte[WAV_HEADER_SIZE]);
            }
            record.startRecording();
        } catch (IOException | RuntimeException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
            }
            record.release();
            record = null;
            throw e;
        }
        recording = true;
        OutputStream stream = out;
        writer = new Thread(() -> write(stream, bufferSize), TAG);
        writer.start();
    }

    private void write(OutputStream out, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (OutputStream output = out) {
            while (recording) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    output.write(buffer, 0, n);
                } else if (n < 0) {
                    Logger.error(TAG, "read failed: " + n);
                    break;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "write failed", e);
        }
    }

    public void stop() {
        if (record == null) {
            return;
        }
        recording = false;
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
        record = null;
        if (wav) {
            try {
                writeWavHeader();
            } catch (IOException e) {
                Logger.error(TAG, "WAV header not written", e);
            }
        }
    }

    private void writeWavHeader() throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(filename, "rw")) {
            int dataSize = (int) (file.length() - WAV_HEADER_SIZE);
            ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) numChannels)
                    .putInt(samplingRate).putInt(samplingRate * numChannels * 2)
                    .putShort((short) (numChannels * 2)).putShort((short) 16);
            header.put("data".getBytes()).putInt(dataSize);
            file.seek(0);
            file.write(header.array());
        }
    }
}
