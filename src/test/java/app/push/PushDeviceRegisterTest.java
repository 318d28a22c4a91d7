package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.support.GcmEnvironment;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.hes.home.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PushGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PushDeviceRegisterTest {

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
