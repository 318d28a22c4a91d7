/*
 * Sends an exec-command payload over a command channel and returns the matching response bytes, or
 * null when no single matching reply arrives in time.
 */
package app.tandem;

import app.ble.command.CommandChannel;
import protocol.CommandType;
import logging.Logger;

public final class CommandClient {
    public static final String TAG = "f";
    public final RequestSender requestSender;

    public CommandClient(CommandChannel commandChannel) {
        this.requestSender = RequestSender.create(commandChannel);
    }

    /**
     * Delegates to RequestSender and only adds a warning log on a null result; the bytes are
     * returned unchanged.
     */
    public final byte[] sendRequest(CommandType requestType, byte[] payload, CommandType responseType) {
        byte[] response = this.requestSender.request(requestType, payload, responseType);
        if (response == null) {
            Logger.warn(TAG, "response is null. requestMessageType:" + requestType);
            return null;
        }
        return response;
    }

    public byte[] executeCommand(byte[] payload) {
        Logger.debug(TAG, "executeCommand()");
        return sendRequest(CommandType.EXEC_COMMAND_REQUEST, payload, CommandType.EXEC_COMMAND_RESPONSE);
    }
}
