package app.logs.common;

/** How queued logs leave the device. */
public interface LogTransport {
}
