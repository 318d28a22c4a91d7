package metadata;

/** Which of the queued action-log records an upload sends. */
public enum UploadPolicy {
    /** All queued records, oldest first, up to the newest. */
    LATEST
}
