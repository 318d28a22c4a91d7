package jp.co.draratro.hes.home.pushnotification;

import static org.junit.Assert.assertEquals;
import static jp.co.draratro.hes.home.AppStartTest.await;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.push.DeviceStorage;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import standin.PushGatewayServer;

/**
 * The app's start (SshApplication from the manifest, then MainActivity) registers the device with
 * the push gateway stand-in when Play services are there. The application is created lazily here,
 * so that a test can say so before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushRegistrationTest {
    private static final MessageCodec<Object> CODEC = new StandardMessageCodec();

    /**
     * Play services as the phone answers for them; a shadow in every test (robolectric.properties)
     * that answers as the real check does (missing, under Robolectric) until a test says they are
     * there. Then FCM is up as the manifest's FirebaseInitProvider starts it on a phone (Robolectric
     * runs no manifest providers), holding the token Play services handed it.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        static boolean there;

        @RealObject
        private GoogleApiAvailability real;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) throws Exception {
            if (!there) {
                return reflector(Check.class, real).isGooglePlayServicesAvailable(context);
            }
            // FCM's store as an earlier run leaves it: its no-backup marker, and the token.
            new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
            String version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                    .putString("|T|1000000000|*", new JSONObject().put("token", "fcm-token-1")
                            .put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString())
                    .commit();
            FirebaseApp.initializeApp(context);
            return ConnectionResult.SUCCESS;
        }

        @ForType(GoogleApiAvailability.class)
        interface Check {
            @Direct
            int isGooglePlayServicesAvailable(Context context);
        }
    }

    private PushGatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = new PushGatewayServer("standin-app", "standin-signing-key").start(PushGatewayServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        PlayServices.there = false;
        gateway.stop();
        // The manager is one per process: the next test starts with none, as a new process would.
        Field instance = PushNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app and calls FirebaseSdkHostApi.isFirebaseSdkAvailable as the Dart side does. */
    private static Object startAndAskForFirebase() {
        DartExecutor executor = AppStartTest.startAfterAnEarlierAgreement().get().getFlutterEngine().getDartExecutor();
        String channel = executor.getHostChannels().stream()
                .filter(name -> name.endsWith(".FirebaseSdkHostApi.isFirebaseSdkAvailable")).findFirst().get();
        List<Object> replies = new ArrayList<>();
        executor.getDartMessenger().send(channel, CODEC.encodeMessage(new ArrayList<>()),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        return ((List<?>) replies.get(0)).get(0);
    }

    @Test
    public void theStartRegistersTheDeviceWithItsAttributesAndOnNewTokenSendsTheUpdate() throws Exception {
        PlayServices.there = true;
        assertEquals(true, startAndAskForFirebase());
        await(() -> gateway.requests.size() == 1);
        assertEquals(List.of("/register/nprc/PUSH_APP_ID_PLACEHOLDER/GCM → 200"), gateway.requests);
        JSONObject device = gateway.devices.get("standin-app");
        assertEquals("fcm-token-1", device.getString("device_token"));
        JSONObject attributes = device.getJSONObject("attributes");
        assertEquals("1.0.0", attributes.getString("app_version"));
        assertEquals(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH), attributes.getString("locale_la"));

        DeviceStorage stored = new DeviceStorage(ApplicationProvider.getApplicationContext());
        await(() -> stored.getLastAccessDate() != null); // the app keeps the accepted registration

        Robolectric.setupService(PushService.class).onNewToken("fcm-token-2");
        await(() -> gateway.requests.size() == 2);
        assertEquals("/register/nprc/PUSH_APP_ID_PLACEHOLDER/GCM → 200", gateway.requests.get(1));
    }

    @Test
    public void withoutPlayServicesTheStartSendsNothing() throws Exception {
        assertEquals(false, startAndAskForFirebase());
        Robolectric.setupService(PushService.class).onNewToken("fcm-token-2");
        Thread.sleep(500);
        assertEquals(List.of(), gateway.requests);
    }
}
