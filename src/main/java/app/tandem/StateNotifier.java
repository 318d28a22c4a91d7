/*
 * Listens on a command channel for state notifications and forwards them, tagged with the device's
 * id, to a StateListener. The constructor registers the handler at once. Each incoming message is
 * posted to the executor, posted again from there, and only a NOTIFY_STATES_RESPONSE reaches the
 * listener. stopListening detaches the handler and dispose sets the disposed flag, which is
 * checked before the second post and before delivery. stopListening has no effect once disposed,
 * so it must be called before dispose.
 */
package app.tandem;

import app.ble.command.CommandChannel;
import app.ble.command.CommandHandler;
import protocol.CommandType;
import logging.Logger;
import app.util.MainThreadExecutor;

public final class StateNotifier {
    public static final String TAG = "k";
    /**
     * Once set it is never cleared; after that, messages already queued are dropped at the next
     * check instead of being delivered.
     */
    public boolean disposed = false;
    public final CommandHandler listener;
    public final MainThreadExecutor executor;
    public final String tandemId;
    public final CommandChannel session;

    public interface StateListener {
        void onStateUpdated(String tandemId, byte[] data);
    }

    public StateNotifier(CommandChannel commandChannel, String tandemId, MainThreadExecutor mainThreadExecutor, final StateListener stateListener) {
        this.session = commandChannel;
        this.tandemId = tandemId;
        this.executor = mainThreadExecutor;
        this.listener = new CommandHandler() {
            @Override
            public final void handle(CommandType commandType, byte[] data) {
                StateNotifier.this.onSessionMessage(stateListener, commandType, data);
            }
        };
        // The notifier starts receiving messages as soon as it is constructed, with no separate
        // start call.
        commandChannel.addCommandHandler(this.listener);
    }

    public void stopListening() {
        if (this.disposed) {
            Logger.info(TAG, "Already disposed.");
        } else {
            this.session.removeCommandHandler(this.listener);
        }
    }

    public synchronized void dispose() {
        if (this.disposed) {
            Logger.info(TAG, "Already disposed.");
        } else {
            this.disposed = true;
        }
    }

    private void onSessionMessage(final StateListener stateListener, final CommandType commandType, final byte[] data) {
        // Channel callbacks are moved onto the executor before any flag check or listener call.
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                StateNotifier.this.dispatchStateResponse(commandType, data, stateListener);
            }
        });
    }

    private void dispatchStateResponse(CommandType commandType, byte[] data, StateListener stateListener) {
        sendStateNotification(commandType, data, stateListener);
    }

    public final void sendStateNotification(final CommandType commandType, final byte[] data, final StateListener stateListener) {
        // First disposal check, made on the executor thread before the second post.
        if (this.disposed) {
            Logger.info(TAG, "Already disposed.");
        } else {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    StateNotifier.this.notifyStateListener(commandType, stateListener, data);
                }
            });
        }
    }

    private void notifyStateListener(CommandType commandType, StateListener stateListener, byte[] data) {
        // Checked again because dispose can run between the second post and its execution.
        if (this.disposed) {
            Logger.info(TAG, "Already disposed.");
            return;
        }
        // Every other message type on the shared channel is ignored here, including the responses
        // RequestSender waits for.
        switch (commandType) {
            case NOTIFY_STATES_RESPONSE:
                stateListener.onStateUpdated(this.tandemId, data);
                break;
            default:
                break;
        }
    }
}
