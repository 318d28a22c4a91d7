package net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import app.http.ErrorCode;

/**
 * Blocking HTTP client of the account requests. Each call returns the response body, or throws
 * {@link HttpException} carrying the error body for a status other than 2xx.
 */
public class HttpClient {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public String get(String url, int timeoutMs) throws HttpException {
        return request("GET", url, null, timeoutMs);
    }

    public String post(String url, String body, int timeoutMs) throws HttpException {
        return request("POST", url, body, timeoutMs);
    }

    public String delete(String url, int timeoutMs) throws HttpException {
        return request("DELETE", url, null, timeoutMs);
    }

    public String deleteWithBody(String url, String body, int timeoutMs) throws HttpException {
        return request("DELETE", url, body, timeoutMs);
    }

    private String request(String method, String url, String body, int timeoutMs) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return read(connection.getInputStream());
            }
            InputStream error = connection.getErrorStream();
            throw new HttpException(toErrorCode(status), error == null ? null : read(error));
        } catch (SocketTimeoutException e) {
            throw new HttpException(ErrorCode.SocketTimeoutError, null);
        } catch (SSLException e) {
            throw new HttpException(ErrorCode.SSLException, null);
        } catch (IOException | IllegalArgumentException e) {
            throw new HttpException(ErrorCode.NetworkError, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    private static ErrorCode toErrorCode(int status) {
        switch (status) {
            case 400: return ErrorCode.BadRequest;
            case 401: return ErrorCode.Unauthorized;
            case 403: return ErrorCode.Forbidden;
            case 404: return ErrorCode.NotFound;
            case 406: return ErrorCode.NotAcceptable;
            case 408: return ErrorCode.RequestTimeout;
            case 413: return ErrorCode.RequestEntityTooLarge;
            case 500: return ErrorCode.InternalServerError;
            case 501: return ErrorCode.NotImplemented;
            case 502: return ErrorCode.BadGateway;
            case 503: return ErrorCode.ServiceUnavailable;
            default: return ErrorCode.Unknown;
        }
    }
}
