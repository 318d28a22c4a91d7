/*
 * Closeable byte link that ReliableConnection starts, gives a FrameDecoder and connection handler,
 * and closes quietly.
 */
package app.transport;

import java.io.Closeable;

import frame.FrameDecoder;

public interface Transport extends Closeable {
    void start();
    void write(byte[] data);
    void setListener(FrameDecoder decoder);
    void setConnectionHandler(ConnectionEvents connectionHandler);
    int getState();
}
