/*
 * Groups the command channel of one connected device with the clients and notifier built on it, so
 * that the registry can hand them out and tear them down together.
 */
package app.tandem;

import app.ble.command.CommandChannel;

public final class TandemSession {
    public final CommandClient commandClient;
    public final DeviceInfoClient deviceInfoClient;
    /**
     * The channel shared by the other four members; closing it, as TandemRegistry.unregister does,
     * ends them all.
     */
    public final CommandChannel session;
    public final StateNotifier stateNotifier;
    public final StateSender stateSender;

    public TandemSession(CommandChannel commandChannel, DeviceInfoClient deviceInfoClient, CommandClient commandClient, StateNotifier stateNotifier, StateSender stateSender) {
        this.session = commandChannel;
        this.deviceInfoClient = deviceInfoClient;
        this.commandClient = commandClient;
        this.stateNotifier = stateNotifier;
        this.stateSender = stateSender;
    }

    public DeviceInfoClient getDeviceInfoClient() {
        return this.deviceInfoClient;
    }

    public CommandClient getCommandClient() {
        return this.commandClient;
    }

    public StateNotifier getStateNotifier() {
        return this.stateNotifier;
    }

    public StateSender getStateSender() {
        return this.stateSender;
    }

    public CommandChannel getSession() {
        return this.session;
    }
}
