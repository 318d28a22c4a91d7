package notice.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Asks the update-info host what firmware there is for a device and reads its answer: the texts,
 * the notice in the asked language and the firmware items, whose URLs are taken relative to the
 * request's.
 */
public final class NoticeClient {
    private static final String TAG = NoticeClient.class.getSimpleName();

    /** The update-info host's address (a setting: AutoMagicUpdateInfoUrl). */
    private static volatile String serverUrl;

    private NoticeClient() {
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static UpdateResponse create(String categoryId, String serviceId, String modelName, String fwVersion,
            String area, String destination, String serialNumber, ConnectionFactory connections,
            ParserFactory parsers, Language language) {
        byte[] body;
        URL url;
        try {
            StringBuilder query = new StringBuilder();
            append(query, "category", categoryId);
            append(query, "service", serviceId);
            append(query, "model", modelName);
            append(query, "version", fwVersion);
            append(query, "area", area);
            append(query, "destination", destination);
            append(query, "serial", serialNumber);
            append(query, "lang", language.code.isEmpty() ? null : language.code);
            url = new URL(serverUrl + "?" + query);
            HttpURLConnection connection = connections.open(url);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.warning(TAG, "update info: HTTP " + connection.getResponseCode());
                    return UpdateResponse.failed(ResponseStatus.DOWNLOAD_ERROR);
                }
                body = readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Logger.error(TAG, "update info not fetched", e);
            return UpdateResponse.failed(ResponseStatus.DOWNLOAD_ERROR);
        }

        XmlDocument document = parsers.parse(body);
        if (document == null || document.getRoot() == null) {
            return UpdateResponse.failed(ResponseStatus.INFORMATION_FILE_ERROR);
        }
        XmlNode root = document.getRoot();
        try {
            List<UpdateItem> items = new ArrayList<>();
            for (XmlNode item : root.getChildren("Item")) {
                java.util.Map<String, String> a = item.getAttributes();
                items.add(new UpdateItem(a.get("BinaryVersion"), a.get("ClientVersion"),
                        new URL(url, a.get("Url")).toString(), Integer.parseInt(a.get("Size")),
                        DigestKind.of(a.get("DigestType")), a.get("Digest"), a.get("Mac")));
            }
            String notice = new NoticeReader(document).getNoticeText(language.code);
            return new UpdateResponse(ResponseStatus.OK, text(root, "Description"), notice, text(root, "Eula"), items);
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "update info not readable", e);
            return UpdateResponse.failed(ResponseStatus.INFORMATION_FILE_ERROR);
        }
    }

    private static String text(XmlNode root, String tag) {
        XmlNode node = root.findChild(tag);
        return node == null ? null : node.text.trim();
    }

    private static void append(StringBuilder query, String name, String value) throws UnsupportedEncodingException {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
