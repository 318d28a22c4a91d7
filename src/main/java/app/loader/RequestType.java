package app.loader;

public enum RequestType {
    DOWNLOAD_DATA,
    DOWNLOAD_METADATA
}
