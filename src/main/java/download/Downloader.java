package download;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import http.DownloadHttpClient;
import logging.Logger;
import notice.xml.ConnectionFactory;
import notice.xml.UpdateItem;
import notice.xml.UpdateResponse;
import util.BackgroundExecutor;

/**
 * Downloads the firmware file of an update off the main thread and checks its size and digest
 * before handing its bytes on. A cancelled download ends with onComplete and no data.
 */
public class Downloader {
    private static final String TAG = Downloader.class.getSimpleName();

    public interface Listener {
        void onComplete();

        void onProgress(int progress);

        void onData(byte[] updateData);

        void onError(Exception e);
    }

    private final DownloadHttpClient client;
    private volatile AtomicBoolean cancelled = new AtomicBoolean();

    public Downloader(DownloadHttpClient client) {
        this.client = client;
    }

    public void download(Listener listener, String modelName, UpdateResponse update, ConnectionFactory connections) {
        UpdateItem item = update.items.get(0);
        AtomicBoolean cancel = new AtomicBoolean();
        cancelled = cancel;
        BackgroundExecutor.execute(() -> {
            try {
                Logger.info(TAG, "download " + modelName + " " + item.binaryVersion);
                byte[] data = client.get(connections, new URL(item.url), item.fileSize, listener::onProgress, cancel);
                if (data == null) {
                    listener.onComplete();
                    return;
                }
                check(item, data);
                listener.onData(data);
            } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
                Logger.error(TAG, "download failed", e);
                listener.onError(e);
            }
        });
    }

    public void cancel() {
        cancelled.set(true);
    }

    private static void check(UpdateItem item, byte[] data) throws IOException, NoSuchAlgorithmException {
        if (item.fileSize > 0 && data.length != item.fileSize) {
            throw new IOException("size " + data.length + ", expected " + item.fileSize);
        }
        switch (item.digestType) {
            case NONE:
                return;
            case UNKNOWN:
                throw new IOException("unknown digest type");
            default:
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance(item.digestType.algorithm).digest(data)) {
                    hex.append(String.format("%02x", b));
                }
                if (!hex.toString().equalsIgnoreCase(item.digest)) {
                    throw new IOException("digest mismatch");
                }
        }
    }
}
