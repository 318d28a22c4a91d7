/*
 * Turns the command channel's asynchronous message stream into a blocking request-response call. A
 * temporary handler is attached, the request is sent, and the calling thread waits on a one-count
 * latch until a message of the expected response type arrives or the timeout expires. The handler
 * is detached in all cases, and the response bytes are returned only when exactly one match was
 * collected.
 */
package app.tandem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ble.command.CommandChannel;
import app.ble.command.CommandHandler;
import protocol.CommandType;
import logging.Logger;

public final class RequestSender {
    public static final String TAG = "n";
    public final CommandChannel session;

    public RequestSender(CommandChannel commandChannel) {
        this.session = commandChannel;
    }

    /**
     * If either type expects a response the wait is 35000 ms, otherwise it is 10000 ms.
     */
    public static long getTimeoutMs(CommandType requestType, CommandType responseType) {
        if (requestType.isExpectsResponse() || responseType.isExpectsResponse()) {
            return 35000L;
        }
        return 10000L;
    }

    /**
     * A mismatched message is only logged and does not count down, so the wait continues until a
     * matching type arrives or time runs out.
     */
    public static void checkResponseType(CommandType expectedType, List list, CountDownLatch countDownLatch, CommandType actualType, byte[] data) {
        if (actualType == expectedType) {
            list.add(data);
            countDownLatch.countDown();
            return;
        }
        Logger.warn(TAG, "Different from expected MessageType. Actual MessageType = " + actualType.toString() + ", Expected MessageType = " + expectedType.toString());
    }

    public static RequestSender create(CommandChannel commandChannel) {
        return new RequestSender(commandChannel);
    }

    public byte[] request(CommandType requestType, byte[] payload, CommandType responseType) {
        return requestWithTimeout(requestType, payload, responseType, getTimeoutMs(requestType, responseType));
    }

    public final byte[] requestWithTimeout(final CommandType requestType, byte[] payload, final CommandType responseType, long timeoutMs) {
        // Collects matching payloads from the handler thread; the latch's countDown makes them
        // visible to the waiting thread after await returns.
        final ArrayList arrayList = new ArrayList();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        if (sendAndAwait(requestType, payload, countDownLatch, timeoutMs, new CommandHandler() {
            @Override
            public final void handle(CommandType receivedType, byte[] data) {
                RequestSender.checkResponseType(responseType, arrayList, countDownLatch, receivedType, data);
            }
        })) {
            // Any count other than one gives null. For example, two matching replies arriving
            // before the handler is removed give a list of size 2 and a null result.
            return arrayList.size() == 1 ? (byte[]) arrayList.get(0) : null;
        }
        return null;
    }

    public final boolean sendAndAwait(CommandType requestType, byte[] payload, CountDownLatch countDownLatch, long timeoutMs, CommandHandler commandHandler) {
        boolean responded;
        // A zero or negative wait is rejected before any handler is attached or message sent.
        if (timeoutMs <= 0) {
            throw new IllegalArgumentException("Programming error, timeoutMs must be positive value");
        }
        // The handler is attached before sending so that a reply arriving immediately is not
        // missed.
        this.session.addCommandHandler(commandHandler);
        try {
            // A null payload sends a message with no data, and any other payload goes out as a
            // command carrying that data.
            if (payload == null) {
                this.session.sendMessage(requestType);
            } else {
                this.session.sendSshCommand(requestType, payload);
            }
            responded = countDownLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | IOException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag so that callers can still see the thread was
                // interrupted after this returns false.
                Thread.currentThread().interrupt();
            }
            return false;
        } finally {
            // Runs on success, timeout and failure alike, so handlers do not pile up on the shared
            // channel.
            this.session.removeCommandHandler(commandHandler);
        }
        if (!responded) {
            Logger.warn(TAG, "NO response: " + requestType.toString());
        }
        return responded;
    }
}
