/*
 * Sends one-way data over a command channel without waiting for a reply, and reports only whether
 * the write itself succeeded.
 */
package app.tandem;

import java.io.IOException;

import app.ble.command.CommandChannel;
import protocol.CommandType;
import logging.Logger;

public final class StateSender {
    public static final String TAG = "l";
    public final CommandChannel session;

    public StateSender(CommandChannel commandChannel) {
        this.session = commandChannel;
    }

    /**
     * Returns true once the channel accepts the data; no reply is awaited. An interrupt or I/O
     * error is logged and gives false, and an interrupt also keeps the interrupt flag set.
     */
    public final boolean send(CommandType commandType, byte[] data) {
        try {
            this.session.sendSshCommand(commandType, data);
            return true;
        } catch (InterruptedException | IOException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Logger.error(TAG, "SshStateSender.send: " + e.toString());
            return false;
        }
    }

    public boolean sendFwData(byte[] data) {
        return send(CommandType.SEND_FW_DATA_TX, data);
    }
}
