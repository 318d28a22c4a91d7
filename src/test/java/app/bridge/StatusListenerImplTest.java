package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusListenerImplTest {

    /** The Dart side's codec for this API: its sign-out status goes out as type 128 and a map. */
    private static final class DartCodec extends StandardMessageCodec {
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof Map && ((Map<?, ?>) value).containsKey("isApNetworkAvailable")) {
                stream.write(128);
            }
            super.writeValue(stream, value);
        }
    }

    /** Signs out through the Flutter side, which answers with the given status; returns the listener's calls. */
    private List<String> signOutAnswered(boolean isSuccess, boolean apNetworkAvailable) {
        FlutterEngine engine = new FlutterEngine(ApplicationProvider.getApplicationContext());
        DartCodec codec = new DartCodec();
        List<Object> received = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().setMessageHandler(
                "dev.flutter.pigeon.SeedsAccountFlutterApi.signOut", (message, reply) -> {
                    received.add(codec.decodeMessage(message));
                    Map<String, Object> status = new HashMap<>();
                    status.put("isSuccess", isSuccess);
                    status.put("isApNetworkAvailable", apNetworkAvailable);
                    reply.reply(codec.encodeMessage(status));
                });
        List<String> calls = new ArrayList<>();
        new StatusListenerImpl(engine.getDartExecutor().getBinaryMessenger()).requestSignOut(
                new StatusListenerImpl.StatusListener() {
                    @Override
                    public void onSuccess() {
                        calls.add("onSuccess");
                    }

                    @Override
                    public void onFailure(boolean isOffline) {
                        calls.add("onFailure(" + isOffline + ")");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertNull(received.get(0));
        return calls;
    }

    @Test
    public void signOutReportsTheFlutterSidesAnswer() {
        assertEquals(List.of("onSuccess"), signOutAnswered(true, true));
        assertEquals(List.of("onFailure(true)"), signOutAnswered(false, false));
        assertEquals(List.of("onFailure(false)"), signOutAnswered(false, true));
    }
}
