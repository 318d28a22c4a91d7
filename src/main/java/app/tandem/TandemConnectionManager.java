/*
 * Keeps at most one BleConnectionInitiator per identifier and turns the initiators' callbacks into
 * registry updates and Listener events. A successful connection registers a TandemSession and
 * reports onTandemRegistered only if the registry accepted it. A failure drops the initiator and
 * reports onTandemFailed. A close or an explicit disconnect drops the initiator, unregisters the
 * session, and reports onTandemClosed only if a session was actually removed.
 */
package app.tandem;

import java.util.HashMap;
import java.util.Map;

import app.ble.command.CommandChannel;
import ble.scan.ScanApi;
import bluetooth.BluetoothConnection;
import logging.Logger;
import app.util.MainThreadExecutor;

public final class TandemConnectionManager {
    public static final String TAG = "p";
    public final Listener connectionListener;
    public final MainThreadExecutor executor;
    /**
     * A plain HashMap keyed by hash or address. Entries stay after a successful connection and are
     * removed only on failure or disconnect.
     */
    public final Map<String, BleConnectionInitiator> initiators = new HashMap<>();
    public final TandemListener initiatorListener = new TandemListener() {
        @Override
        public void onConnectionCreated(String identifier, CommandChannel commandChannel) {
            Logger.debug(TandemConnectionManager.TAG, "onCreated Ssh [ identifier: " + identifier + " ]");
            // The registry returns null for an identifier already registered, and in that case no
            // event is raised.
            String registerResult = TandemConnectionManager.this.registry.register(identifier, commandChannel, TandemConnectionManager.this.executor);
            if (registerResult == null) {
                return;
            }
            TandemConnectionManager.this.connectionListener.onTandemRegistered(registerResult);
        }

        @Override
        public void onConnectionClosed(String identifier) {
            Logger.debug(TandemConnectionManager.TAG, "onClosed Ssh [ identifier: " + identifier + " ]");
            TandemConnectionManager.this.disconnectInternal(identifier);
        }

        @Override
        public void onConnectionFailed(String identifier, BleConnectionInitiator.ConnectFailureCause connectFailureCause) {
            Logger.debug(TandemConnectionManager.TAG, "onConnectionFailed Ssh [ identifier: " + identifier + ", failedCause: " + connectFailureCause + " ]");
            // Removing the entry lets a later connect call for the same identifier create a fresh
            // initiator.
            TandemConnectionManager.this.initiators.remove(identifier);
            TandemConnectionManager.this.connectionListener.onTandemFailed(identifier, connectFailureCause);
        }
    };
    public final TandemRegistry registry;
    public final boolean secure;

    public interface Listener {
        void onTandemClosed(String identifier);

        void onTandemFailed(String identifier, BleConnectionInitiator.ConnectFailureCause connectFailureCause);

        void onTandemRegistered(String identifier);
    }

    public TandemConnectionManager(MainThreadExecutor mainThreadExecutor, TandemRegistry tandemRegistry, Listener connectionListener, boolean secure) {
        this.executor = mainThreadExecutor;
        this.registry = tandemRegistry;
        this.connectionListener = connectionListener;
        this.secure = secure;
    }

    /**
     * An identifier that already has an initiator is ignored, which covers attempts still pending
     * as well as connections that succeeded.
     */
    public void connectByHash(String hash, ScanApi scanApi, BluetoothConnection bluetoothController) {
        Logger.debug(TAG, "connect using bleHash : " + hash);
        if (this.initiators.containsKey(hash)) {
            Logger.warn(TAG, "identifier exist in mInitiators. identifier = " + hash);
            return;
        }
        BleConnectionInitiator bleConnectionInitiator = new BleConnectionInitiator(this.initiatorListener, this.executor, this.secure);
        this.initiators.put(hash, bleConnectionInitiator);
        bleConnectionInitiator.connectByHash(hash, scanApi, bluetoothController);
    }

    /**
     * Only forwards the cancel request; any result comes back through initiatorListener.
     */
    public void cancelConnection(String identifier) {
        Logger.debug(TAG, "cancelConnection : " + identifier);
        BleConnectionInitiator bleConnectionInitiator = this.initiators.get(identifier);
        if (bleConnectionInitiator == null) {
            Logger.warn(TAG, "identifier does not exist in mInitiators. identifier = " + identifier);
            return;
        }
        bleConnectionInitiator.cancelRunningConnection();
    }

    public void disconnect(String identifier) {
        Logger.debug(TAG, "disconnect : " + identifier);
        // A disconnect is acted on only when an initiator entry exists for the identifier.
        if (!this.initiators.containsKey(identifier)) {
            Logger.warn(TAG, "identifier does not exist in mInitiators. identifier = " + identifier);
            return;
        }
        disconnectInternal(identifier);
    }

    /**
     * Shared by explicit disconnects and closed connections. The listener hears onTandemClosed
     * only when the registry actually held a session.
     */
    public final void disconnectInternal(String identifier) {
        this.initiators.remove(identifier);
        String unRegisterResult = this.registry.unregister(identifier);
        if (unRegisterResult == null) {
            return;
        }
        this.connectionListener.onTandemClosed(unRegisterResult);
    }

    public void connectByAddress(String address, BluetoothConnection bluetoothController) {
        Logger.debug(TAG, "connect using bdAddress : " + address);
        if (this.initiators.containsKey(address)) {
            Logger.warn(TAG, "identifier exist in mInitiators. identifier = " + address);
            return;
        }
        BleConnectionInitiator bleConnectionInitiator = new BleConnectionInitiator(this.initiatorListener, this.executor, this.secure);
        this.initiators.put(address, bleConnectionInitiator);
        bleConnectionInitiator.connectByAddress(address, bluetoothController);
    }
}
