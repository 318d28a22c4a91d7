/*
 * Holds the live TandemSession for each connected device id and hands out its per-session clients.
 * register builds every per-session object on the same command channel. unregister closes the
 * channel, detaches and disposes the state notifier, and removes the entry. Both methods return
 * the id only when the map actually changed, so callers can tell whether an event should be
 * raised.
 */
package app.tandem;

import java.util.concurrent.ConcurrentHashMap;

import app.ble.command.CommandChannel;
import logging.Logger;
import app.util.MainThreadExecutor;

public final class TandemRegistry {
    public static final String TAG = "o";
    public final StateNotifier.StateListener stateListener;
    /**
     * Concurrent map, so the getters can read without taking the registry's lock.
     */
    public final ConcurrentHashMap<String, TandemSession> tandems = new ConcurrentHashMap<>();

    public TandemRegistry(StateNotifier.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Synchronized so that the check and the insert happen as one step; two registrations of the
     * same id cannot both succeed.
     */
    public synchronized String register(String tandemId, CommandChannel commandChannel, MainThreadExecutor mainThreadExecutor) {
        if (this.tandems.containsKey(tandemId)) {
            Logger.warn(TAG, "Tandem is already registered. tandemId = " + tandemId);
            return null;
        }
        // Constructing the StateNotifier attaches its handler to the channel, so state messages
        // for this id start flowing as soon as it is registered.
        this.tandems.put(tandemId, new TandemSession(commandChannel, new DeviceInfoClient(commandChannel), new CommandClient(commandChannel), new StateNotifier(commandChannel, tandemId, mainThreadExecutor, this.stateListener), new StateSender(commandChannel)));
        return tandemId;
    }

    public String unregister(String tandemId) {
        TandemSession tandemSession = this.tandems.get(tandemId);
        if (tandemSession != null) {
            CommandChannel commandChannelSession = tandemSession.getSession();
            StateNotifier commandChannelStateNotifier = tandemSession.getStateNotifier();
            // Closes the link first, then detaches and disposes the notifier in that order, since
            // stopListening has no effect once the notifier is disposed.
            commandChannelSession.closeLink();
            commandChannelStateNotifier.stopListening();
            commandChannelStateNotifier.dispose();
        }
        // The id is returned only if this call removed it; an unknown id is logged and gives null.
        if (this.tandems.remove(tandemId) != null) {
            return tandemId;
        }
        Logger.warn(TAG, "Tandem is not registered. tandemId = " + tandemId);
        return null;
    }

    /**
     * The three getters return null for an id that is not registered.
     */
    public CommandClient getCommander(String tandemId) {
        TandemSession tandemSession = this.tandems.get(tandemId);
        if (tandemSession == null) {
            return null;
        }
        return tandemSession.getCommandClient();
    }

    public DeviceInfoClient getDeviceInfoClient(String tandemId) {
        TandemSession tandemSession = this.tandems.get(tandemId);
        if (tandemSession == null) {
            return null;
        }
        return tandemSession.getDeviceInfoClient();
    }

    public StateSender getStateSender(String tandemId) {
        TandemSession tandemSession = this.tandems.get(tandemId);
        if (tandemSession == null) {
            return null;
        }
        return tandemSession.getStateSender();
    }
}
