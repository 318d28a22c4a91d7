/*
 * Describes how a URL is opened with a client id attached. Ten operations append the suffix and an
 * id to the URL: five use the id as given and five use its SHA-256 digest in URL-safe Base64,
 * while UNKNOWN adds nothing. fromTypeName maps a stored type string to an operation, and
 * createQueryParameter builds the final URL. The id comes from a ValueProvider, so it is fetched
 * only when an operation needs it.
 */
package app.reader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import logging.Logger;

public enum OpenUrlOperation {
    OPEN_URL_WITH_CLIENT_ID_1("open_url_with_client_id_1", "hpc="),
    OPEN_URL_WITH_CLIENT_ID_2("open_url_with_client_id_2", "hpc="),
    OPEN_URL_WITH_CLIENT_ID_3("open_url_with_client_id_3", "hpc="),
    OPEN_URL_WITH_CLIENT_ID_4("open_url_with_client_id_4", "hpc="),
    OPEN_URL_WITH_CLIENT_ID_5("open_url_with_client_id_5", "hpc="),
    OPEN_URL_WITH_HASHED_CLIENT_ID_1("open_url_with_hashed_client_id_1", "hpc="),
    OPEN_URL_WITH_HASHED_CLIENT_ID_2("open_url_with_hashed_client_id_2", "hpc="),
    OPEN_URL_WITH_HASHED_CLIENT_ID_3("open_url_with_hashed_client_id_3", "hpc="),
    OPEN_URL_WITH_HASHED_CLIENT_ID_4("open_url_with_hashed_client_id_4", "hpc="),
    OPEN_URL_WITH_HASHED_CLIENT_ID_5("open_url_with_hashed_client_id_5", "hpc="),
    UNKNOWN("unknown", "");

    public static final String TAG = OpenUrlOperation.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    public final String typeName;
    public final String suffix;

    /**
     * Supplies the client id. It is called at most once per createQueryParameter call, and not at
     * all for UNKNOWN.
     */
    public interface ValueProvider {
        String getValue();
    }

    public static OpenUrlOperation[] getAll() {
        return new OpenUrlOperation[]{
                OPEN_URL_WITH_CLIENT_ID_1,
                OPEN_URL_WITH_CLIENT_ID_2,
                OPEN_URL_WITH_CLIENT_ID_3,
                OPEN_URL_WITH_CLIENT_ID_4,
                OPEN_URL_WITH_CLIENT_ID_5,
                OPEN_URL_WITH_HASHED_CLIENT_ID_1,
                OPEN_URL_WITH_HASHED_CLIENT_ID_2,
                OPEN_URL_WITH_HASHED_CLIENT_ID_3,
                OPEN_URL_WITH_HASHED_CLIENT_ID_4,
                OPEN_URL_WITH_HASHED_CLIENT_ID_5,
                UNKNOWN
        };
    }

    OpenUrlOperation(final String typeName, final String suffix) {
        this.typeName = typeName;
        this.suffix = suffix;
    }

    /**
     * Exact, case-sensitive match on typeName; an unmatched or null string gives UNKNOWN rather
     * than null.
     */
    public static OpenUrlOperation fromTypeName(final String operationTypeStr) {
        Logger.debug(TAG, "fromOperationTypeStr target operationTypeStr = " + operationTypeStr);
        for (final OpenUrlOperation operation : OpenUrlOperation.values()) {
            if (operation.typeName.equals(operationTypeStr)) {
                return operation;
            }
        }

        return OpenUrlOperation.UNKNOWN;
    }

    /**
     * Returns null only when the platform lacks SHA-256.
     */
    public final String sha256Base64(String source) {
        return new Sha256Encoder(source).toString();
    }

    /**
     * The suffix is joined straight onto targetUrl with no separator, so targetUrl must already
     * end where a parameter can begin: a URL ending in ? with id abc becomes that URL followed by
     * hpc=abc. Returns null for UNKNOWN or when hashing is unavailable.
     */
    public String createQueryParameter(final String targetUrl, final ValueProvider valueProvider) {
        Logger.debug(TAG, "createQueryParameter url=" + targetUrl);

        switch (this) {
            case OPEN_URL_WITH_CLIENT_ID_1:
            case OPEN_URL_WITH_CLIENT_ID_2:
            case OPEN_URL_WITH_CLIENT_ID_3:
            case OPEN_URL_WITH_CLIENT_ID_4:
            case OPEN_URL_WITH_CLIENT_ID_5:
                final String urlWithClientId = targetUrl + suffix + valueProvider.getValue();
                Logger.debug(TAG, "case of OPEN_URL_WITH_CLIENT_ID. url = " + urlWithClientId);
                return urlWithClientId;

            case OPEN_URL_WITH_HASHED_CLIENT_ID_1:
            case OPEN_URL_WITH_HASHED_CLIENT_ID_2:
            case OPEN_URL_WITH_HASHED_CLIENT_ID_3:
            case OPEN_URL_WITH_HASHED_CLIENT_ID_4:
            case OPEN_URL_WITH_HASHED_CLIENT_ID_5:
                Logger.debug(TAG, "case of OPEN_URL_WITH_HASHED_CLIENT_ID");
                final String encodedClientId = sha256Base64(valueProvider.getValue());
                // The null is passed on rather than returning a URL without the id.
                if (null == encodedClientId) {
                    return null;
                }

                String urlWithHashedCLientId = targetUrl + suffix + encodedClientId;
                Logger.debug(TAG, "case of OPEN_URL_WITH_CLIENT_ID. url = " + urlWithHashedCLientId);
                return urlWithHashedCLientId;

            default:
                Logger.warn(TAG, "unknown operation. return null.");
                return null;
        }
    }

    /**
     * Computes the hash on every toString call rather than storing it.
     */
    public static class Sha256Encoder {
        public final String target;

        public Sha256Encoder(final String target) {
            this.target = target;
        }

        @Override
        public String toString() {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("SHA-256");
                // US_ASCII encoding turns each non-ASCII character into '?', so ids that differ
                // only in such characters hash the same.
                messageDigest.update(this.target.getBytes(StandardCharsets.US_ASCII));
            } catch (NoSuchAlgorithmException e) {
                Logger.error(OpenUrlOperation.getTag(), "SHA-256 is not supported on this device! return null.", e);
                return null;
            }

            final byte[] encodedHash = messageDigest.digest();

            // URL-safe, single-line and unpadded, so the 32-byte digest becomes 43 characters that
            // fit in a query string without escaping.
            final int base64Option = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING;

            return android.util.Base64.encodeToString(encodedHash, base64Option);
        }
    }
}
