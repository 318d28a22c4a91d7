package app.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.encoding.HexEncoder;
import app.error3.ParseError;
import app.resource.DownloadContext;
import app.resource.DownloadDestination;
import app.resource.DownloadPaths;
import app.util2.FileUtils;
import downloader.DownloadListener;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Brings a resource's file into its temp location and gives its SHA-256.
 */
public class DownloadRequest {

    public final DataLoader dataLoader;
    public final StateHistory state;
    public final DownloadContext context;
    public final StreamCopier fileIo;
    public final DownloadPaths paths;
    public final DownloadDestination destination;
    public DownloadListener progressListener;

    public DownloadRequest(DataLoader dataLoader, StateHistory state, DownloadContext context, StreamCopier fileIo,
                           DownloadPaths paths, DownloadDestination destination) {
        this.dataLoader = dataLoader;
        this.state = state;
        this.context = context;
        this.fileIo = fileIo;
        this.paths = paths;
        this.destination = destination;
    }

    public void setProgressListener(DownloadListener listener) {
        this.progressListener = listener;
    }

    public boolean tempFileExists() {
        return destination.getFile().exists();
    }

    /**
     * Hashes the temp file; when there is none yet, downloads it first, hashing as it is written.
     */
    public String computeTempHash() {
        File temp = destination.getFile();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new ParseError("Unexpected error. Check getCause() for details.", e);
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            if (temp.exists()) {
                input = fileIo.openInput(temp);
                fileIo.copy(digest, input);
            } else {
                FileUtils.createDirs(temp.getParentFile());
                try (Response response = dataLoader.fetch(destination.getUrl(), context.getTag(), null)) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new ParseError("Failed to download resource: HTTP " + response.code());
                    }
                    input = body.byteStream();
                    output = fileIo.openOutput(temp, false);
                    fileIo.copyAndDigest(digest, input, output, 0, body.contentLength(), progressListener);
                }
            }
        } catch (IOException e) {
            throw new ParseError("Data stream IO error. Check getCause() for details.", e);
        } finally {
            fileIo.closeQuietly(input);
            fileIo.closeQuietly(output);
        }
        return HexEncoder.encode(digest.digest());
    }
}
