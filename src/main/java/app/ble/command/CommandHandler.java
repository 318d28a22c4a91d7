package app.ble.command;

import protocol.CommandType;

/**
 * Called once per registered handler for every message the dispatcher delivers.
 */
public interface CommandHandler {
    void handle(CommandType messageType, byte[] data);
}
