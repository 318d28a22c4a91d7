package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.support.GcmEnvironment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.draratro.hes.home.MainActivity;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.pushnotification.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.PushGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PushDeviceRegisterTest {

    private static final MessageCodec<Object> CODEC = new StandardMessageCodec();

    private PushGatewayServer gateway;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // The FCM client starts from the app's google-services values, as its init provider does.
        FirebaseApp.initializeApp(context);
        gateway = new PushGatewayServer("standin-app", "standin-signing-key").start(PushGatewayServer.PORT);
        // The token FCM handed out earlier, as its client keeps it (a token the gateway stand-in doesn't check).
        String version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|1000000000|*", new JSONObject()
                        .put("token", "fcm-token-1").put("appVersion", version)
                        .put("timestamp", System.currentTimeMillis()).toString())
                .commit();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /** The device register as PushNotificationManager.register() builds it from the app's settings. */
    private PushDeviceRegister newRegister(String credentials) {
        PushConfig config = new PushConfig("PUSH_APP_ID_PLACEHOLDER", new AppCredentials(credentials),
                context.getString(R.string.PUSH_NOTIFICATION_CONFIG_HOST), GcmEnvironment.GCM, null);
        return new PushDeviceRegister(context, config);
    }

    private static PushResultCode await(PushDeviceRegister register) throws InterruptedException {
        List<PushResultCode> results = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        register.register(code -> {
            results.add(code);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return results.get(0);
    }

    /**
     * Play services as a phone has them: there, and handing FCM the token that the test gives it.
     * The FCM client starts as the manifest's FirebaseInitProvider starts it on a phone, before the
     * app asks (Robolectric runs no manifest providers).
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesThere {
        static final TaskCompletionSource<String> TOKEN = new TaskCompletionSource<>();

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            FirebaseApp.initializeApp(context);
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class TokenFromPlayServices {
        @Implementation
        protected Task<String> getToken() {
            return PlayServicesThere.TOKEN.getTask();
        }
    }

    /** Calls FirebaseSdkHostApi.isFirebaseSdkAvailable on MainActivity's engine as the Dart side does. */
    private static Object firebaseSdkAvailable() {
        DartExecutor executor = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        String channel = executor.getHostChannels().stream()
                .filter(name -> name.endsWith(".FirebaseSdkHostApi.isFirebaseSdkAvailable")).findFirst().get();
        List<Object> replies = new ArrayList<>();
        executor.getDartMessenger().send(channel, CODEC.encodeMessage(new ArrayList<>()),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        return ((List<?>) replies.get(0)).get(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    @Config(shadows = {PlayServicesThere.class, TokenFromPlayServices.class},
            instrumentedPackages = {"com.google.android.gms.common", "com.google.firebase.messaging"})
    public void theAppsStartRegistersTheDeviceAndANewTokenUpdatesIt() throws Exception {
        PlayServicesThere.TOKEN.setResult("fcm-token-1");
        await(() -> gateway.requests.size() == 1);
        assertEquals(List.of("/register/nprc/PUSH_APP_ID_PLACEHOLDER/GCM → 200"), gateway.requests);
        JSONObject device = gateway.devices.get("standin-app");
        assertEquals("fcm-token-1", device.getString("device_token"));
        JSONObject attributes = device.getJSONObject("attributes");
        assertEquals("1.0.0", attributes.getString("app_version"));
        assertEquals(Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH), attributes.getString("locale_co"));

        Robolectric.setupService(PushService.class).onNewToken("fcm-token-2");
        await(() -> gateway.requests.size() == 2);
        assertEquals("/register/nprc/PUSH_APP_ID_PLACEHOLDER/GCM → 200", gateway.requests.get(1));
    }

    @Test
    public void withoutPlayServicesTheStartSendsNothing() throws Exception {
        assertEquals(false, firebaseSdkAvailable());
        Robolectric.setupService(PushService.class).onNewToken("fcm-token-2");
        Thread.sleep(500);
        assertEquals(List.of(), gateway.requests);
    }

    @Test
    public void registersOnceWithSignedRequestAndNotAgainWhenNothingChanged() throws Exception {
        assertEquals(PushResultCode.SUCCESS, await(newRegister(context.getString(R.string.PUSH_A_STRING))));
        assertEquals(List.of("/register/nprc/PUSH_APP_ID_PLACEHOLDER/GCM → 200"), gateway.requests);
        assertEquals("fcm-token-1", gateway.devices.get("standin-app").getString("device_token"));

        assertEquals(PushResultCode.SUCCESS, await(newRegister(context.getString(R.string.PUSH_A_STRING))));
        assertEquals(1, gateway.requests.size());
    }

    @Test
    public void wrongSigningKeyIsRefusedAndNothingIsKept() throws Exception {
        PushDeviceRegister register = newRegister("standin-app:another-key");
        assertEquals(PushResultCode.SERVER_ERROR, await(register));
        assertEquals(List.of("/register/nprc/PUSH_APP_ID_PLACEHOLDER/GCM → 401"), gateway.requests);

        assertEquals(PushResultCode.SUCCESS, await(newRegister(context.getString(R.string.PUSH_A_STRING))));
        assertEquals(2, gateway.requests.size());
    }
}
