package app.logs.upload;

import org.json.JSONArray;

import java.io.IOException;
import java.util.List;

import app.logs.common.LogConfig;
import app.logs.data.EncryptedLog;
import app.logs.exception.UploadException;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts a tag's logs to the config's URL as one JSON array of the log texts. */
public class UploaderV1 implements LogUploader {
    public final LogConfig config;
    public final ConnectionPool connectionPool;
    public final RequestFactory requestFactory;

    public UploaderV1(LogConfig config, ConnectionPool connectionPool, RequestFactory requestFactory) {
        this.config = config;
        this.connectionPool = connectionPool;
        this.requestFactory = requestFactory;
    }

    @Override
    public void upload(List<EncryptedLog> encryptedLogs) {
        JSONArray body = new JSONArray();
        for (EncryptedLog log : encryptedLogs) {
            body.put(log.getContent());
        }
        OkHttpClient client = requestFactory.createHttpClient(config, connectionPool);
        Request request = new Request.Builder()
                .url(config.getUrl())
                .header("User-Agent", requestFactory.buildUserAgent(config))
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new UploadException("Upload for tag, " + config.getTag() + " answered " + response.code());
            }
        } catch (IOException e) {
            throw new UploadException("Upload for tag, " + config.getTag() + " failed.", e);
        }
    }

    @Override
    public boolean canUpload() {
        return config.getUrl() != null && !config.getUrl().isEmpty();
    }
}
