package jp.co.draratro.hes.home.fwupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.bridge.FwUpdateProgressChannelProxy;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.hes.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import pigeon.NotificationPigeon;

@RunWith(RobolectricTestRunner.class)
public class FwUpdateProgressNotificationTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final FlutterEngine engine = new FlutterEngine(app);
    private final MessageCodec<Object> codec = NotificationPigeon.NotificationHostApi.getCodec();

    /** Sends one NotificationHostApi call as the Dart side does and waits for its reply. */
    private void call(String method, Object... args) {
        List<Object> replies = new ArrayList<>();
        BinaryMessenger dart = engine.getDartExecutor().getDartMessenger();
        dart.send("dev.flutter.pigeon.NotificationHostApi." + method,
                codec.encodeMessage(new ArrayList<>(Arrays.asList(args))),
                reply -> replies.add(codec.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(method + " replied", 1, replies.size());
    }

    private Notification shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.id.fw_update_progress);
    }

    @Test
    public void progressFromFlutterIsShownAndTheResultIsDismissed() {
        new FwUpdateProgressChannelProxy(app, engine.getDartExecutor().getBinaryMessenger());

        // The first call starts the service in the foreground with the status text.
        call("showDownloadProgress", 0L);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        // The system creates the service and hands its binder to the binding the proxy makes.
        ServiceController<FwUpdateProgressNotificationService> service =
                Robolectric.buildService(FwUpdateProgressNotificationService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FwUpdateProgressNotificationService.class), service.get().onBind(start));
        assertTrue(FwUpdateProgressNotificationService.Companion.isRunning());
        assertEquals(app.getString(R.string.STRING_UPDATE_STATUS_DOWNLOADING),
                shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        call("showDownloadProgress", 40L);
        assertEquals(40, shown().extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("40%", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        call("showTransferProgress", 75L);
        assertEquals(app.getString(R.string.STRING_UPDATE_STATUS_TRANSFERRING),
                shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(75, shown().extras.getInt(Notification.EXTRA_PROGRESS));

        call("showUpdateSuccess");
        assertEquals(app.getString(R.string.STRING_UPDATE_STATUS_SUCCESS),
                shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        call("dismiss");
        assertNull(shown());
        service.destroy();
    }
}
