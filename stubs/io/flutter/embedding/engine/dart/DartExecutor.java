// Stand-in for the Flutter engine (io.flutter embedding, not served by any registry): the engine's
// messenger. It has two ends. The host end (this object) is the BinaryMessenger the app's channels
// use; the Dart end (getDartMessenger) is where the Dart side, played by a run or a test, sends and
// listens. A message sent from one end on a channel name reaches the handler the other end set on
// that name, and the handler's reply comes back to the sender; with no handler set, the reply is
// null. Delivery is synchronous, on the sender's thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> hostHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final End hostEnd = new End(hostHandlers, dartHandlers);
    private final End dartEnd = new End(dartHandlers, hostHandlers);

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The Dart side's end of the messenger. */
    public BinaryMessenger getDartMessenger() {
        return dartEnd;
    }

    /** The channel names the host end answers on, in order. */
    public Set<String> getHostChannels() {
        synchronized (hostHandlers) {
            return new TreeSet<>(hostHandlers.keySet());
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        hostEnd.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        hostEnd.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        hostEnd.setMessageHandler(channel, handler);
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> ownHandlers;
        private final Map<String, BinaryMessageHandler> otherHandlers;

        End(Map<String, BinaryMessageHandler> ownHandlers, Map<String, BinaryMessageHandler> otherHandlers) {
            this.ownHandlers = ownHandlers;
            this.otherHandlers = otherHandlers;
        }

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            BinaryReply reply = callback != null ? callback : ignored -> { };
            BinaryMessageHandler handler;
            synchronized (otherHandlers) {
                handler = otherHandlers.get(channel);
            }
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.onMessage(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            synchronized (ownHandlers) {
                if (handler == null) {
                    ownHandlers.remove(channel);
                } else {
                    ownHandlers.put(channel, handler);
                }
            }
        }
    }
}
