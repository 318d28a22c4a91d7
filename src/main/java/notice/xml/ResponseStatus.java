package notice.xml;

/**
 * How an update-info request ended: read, not fetched (network or HTTP error), or fetched but not a
 * readable update-info file.
 */
public enum ResponseStatus {
    OK,
    DOWNLOAD_ERROR,
    INFORMATION_FILE_ERROR
}
