package http;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import notice.xml.ConnectionFactory;

/**
 * Fetches a file over HTTP, telling its progress in percent of the expected size and stopping when
 * asked to.
 */
public class DownloadHttpClient {
    public interface ProgressListener {
        void onProgress(int percent);
    }

    /** The file's bytes, or null when cancelled first. A missing file is a FileNotFoundException. */
    public byte[] get(ConnectionFactory connections, URL url, long expectedSize, ProgressListener progress,
            AtomicBoolean cancelled) throws IOException {
        HttpURLConnection connection = connections.open(url);
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(url.toString());
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long size = expectedSize > 0 ? expectedSize : connection.getContentLengthLong();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (cancelled.get()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    if (size > 0) {
                        progress.onProgress((int) Math.min(100, out.size() * 100L / size));
                    }
                }
            }
            return cancelled.get() ? null : out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
