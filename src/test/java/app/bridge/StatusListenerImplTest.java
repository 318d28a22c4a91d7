package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pigeon.ApNetworkStatus;
import pigeon.SeedsAccountFlutterApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // SshApplication is still on the left-out list
public class StatusListenerImplTest {

    @Test
    public void aFailedFlutterSignOutWithoutApNetworkAsksForLogout() {
        FlutterEngine engine = new FlutterEngine(ApplicationProvider.getApplicationContext());
        MessageCodec<Object> codec = SeedsAccountFlutterApi.SeedsAccountFlutterApiCodec.INSTANCE;
        // The Dart side answers the sign-out call: not signed out, AP network unavailable.
        engine.getDartExecutor().getDartMessenger().setMessageHandler(
                "dev.flutter.pigeon.SeedsAccountFlutterApi.signOut", (message, reply) -> {
                    ApNetworkStatus status = new ApNetworkStatus();
                    status.setSuccess(false);
                    status.setApNetworkAvailable(false);
                    reply.reply(codec.encodeMessage(status));
                });
        List<String> outcomes = new ArrayList<>();

        new StatusListenerImpl(engine.getDartExecutor().getBinaryMessenger()).addListener(
                new StatusListenerImpl.StatusListener() {
                    @Override
                    public void onSuccess() {
                        outcomes.add("success");
                    }

                    @Override
                    public void onFailure(boolean logout) {
                        outcomes.add("failure logout=" + logout);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failure logout=true"), outcomes);
    }
}
