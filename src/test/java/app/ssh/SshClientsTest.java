package app.ssh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.bluetooth.BluetoothManager;

import androidx.test.core.app.ApplicationProvider;

import app.ble.characteristic.SharingStatus;
import app.ble.characteristic.SshOobeModeStatusCharacteristic;

import bluetooth.BleDevice;
import bluetooth.BluetoothConnection;
import bluetooth.BluetoothConnectionFactory;
import bluetooth.ServiceType;
import bluetooth.TransportType;

import device.PortDirection;
import device.RegistrationStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.BleDeviceStandIn;
import standin.SshServiceStandIn;

/**
 * The app/ssh clients against the device stand-in, as the SSH bridges drive them. Writes and
 * subscriptions run on the background executor, so each outcome is awaited.
 */
@RunWith(RobolectricTestRunner.class)
public class SshClientsTest {
    private static final String ADDRESS = "00:11:22:33:44:77";

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private BleDeviceStandIn standIn;
    private SshServiceStandIn ssh;
    private BleDevice device;

    @Before
    public void setUp() {
        Application application = ApplicationProvider.getApplicationContext();
        standIn = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        ssh = new SshServiceStandIn(standIn);
        BluetoothConnection connection = BluetoothConnectionFactory.create(application,
                application.getSystemService(BluetoothManager.class).getAdapter(), false);
        device = connection.connect(ADDRESS, TransportType.LE, (success, result) -> { });
    }

    private String next() throws InterruptedException {
        String event = events.poll(5, TimeUnit.SECONDS);
        return event == null ? "nothing" : event;
    }

    @Test
    public void registrationReportsSigningInAndRegisteringThenTheResult() throws Exception {
        ssh.registrationResult = RegistrationStatus.FAIL_TO_REGISTER_LIMIT_EXCEED;
        new SeedsSigningController(device, ServiceType.SSH_DEVICE_REGISTRATION)
                .startSignInAndRegistration(new byte[40], new SeedsSigningController.SeedsSigningCallback() {
                    public void onSigningIn() { events.add("signing in"); }
                    public void onRegistering() { events.add("registering"); }
                    public void onRegistrationResult(boolean isSuccess, boolean isFailToSignIn,
                                                     boolean isLimitExceed, boolean isOtherReason) {
                        events.add("result " + isSuccess + " " + isFailToSignIn + " " + isLimitExceed + " " + isOtherReason);
                    }
                    public void onError(String error) { events.add("error " + error); }
                });
        assertEquals("signing in", next());
        assertEquals("registering", next());
        assertEquals("result false false true false", next());
    }

    @Test
    public void oobeModeIsReadSetAndItsChangeNotified() throws Exception {
        SshOobeModeStatusCharacteristic out = new SshOobeModeStatusCharacteristic();
        out.status = PortDirection.OUT;
        standIn.setValue(ServiceType.SSH_DEVICE_REGISTRATION, out);
        SshOobeModeClient.OobeModeStatusCallback read = new SshOobeModeClient.OobeModeStatusCallback() {
            public void onStatus(boolean isOobeMode) { events.add("read " + isOobeMode); }
            public void onError(String message) { events.add("error " + message); }
        };
        SshOobeModeClient watch = new SshOobeModeClient(device, ServiceType.SSH_DEVICE_REGISTRATION);
        watch.readOobeMode(ClientFactory.getInstance().createDeviceRegistrationReadClient(device), read);
        assertEquals("read false", next());

        watch.subscribe(new SshOobeModeClient.OobeModeSubscribeCallback() {
            public void onSubscribed() { events.add("subscribed"); }
            public void onStateChanged(boolean isOobeMode) { events.add("changed " + isOobeMode); }
            public void onError(String message) { events.add("error " + message); }
        });
        assertEquals("subscribed", next());
        new SshOobeModeClient(device, ServiceType.SSH_DEVICE_REGISTRATION).setOobeMode(
                new SshOobeModeClient.OobeModeChangeCallback() {
                    public void onSuccess() { events.add("set"); }
                    public void onError(String message) { events.add("error " + message); }
                }, true);
        String first = next();
        String second = next();
        assertEquals("changed true set", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);

        watch.readOobeMode(ClientFactory.getInstance().createDeviceRegistrationReadClient(device), read);
        assertEquals("read true", next());
    }

    @Test
    public void tvPowerStatusAndProductCodeComeFromTheirNotifications() throws Exception {
        new TvPowerStatusClient(device, ServiceType.SSH_DEVICE_REGISTRATION).getTvPowerStatus(
                new TvPowerStatusClient.TvPowerStatusCallback() {
                    public void onError(String message) { events.add("error " + message); }
                    public void onStatus(boolean noConnection, boolean noResponse, boolean off, boolean on) {
                        events.add("power " + noConnection + " " + noResponse + " " + off + " " + on);
                    }
                });
        assertEquals("power false false true false", next());

        new TvProductCodeClient(device, ServiceType.SSH_TV_PRODUCT_CODE).getTvProductCode(
                new TvProductCodeClient.TvProductCodeCallback() {
                    public void onError(String message) { events.add("error " + message); }
                    public void onProductCode(boolean success, boolean unsupported, boolean hdmiDisconnected,
                                              boolean noResponse, Integer code) {
                        events.add("code " + success + " " + code);
                    }
                });
        assertEquals("code true 12345678", next());
    }

    @Test
    public void aOneFragmentRsaAnswerGivesKeyIdAndNonceWithNoSign() throws Exception {
        ssh.rsaKeyId[0] = 7;
        ssh.rsaNonce = new byte[] {1, 2};
        byte[][] answer = new byte[3][];
        new SshRsaPublicInfoClient(device, ServiceType.SSH_WIFI_SHARING).subscribe(
                new SshRsaPublicInfoClient.RsaPublicInfoCallback() {
                    public void onSuccess(byte[] keyId, byte[] nonce, byte[] signs) {
                        answer[0] = keyId;
                        answer[1] = nonce;
                        answer[2] = signs;
                        events.add("success");
                    }
                    public void onError(String message) { events.add("error " + message); }
                });
        assertEquals("success", next());
        assertArrayEquals(ssh.rsaKeyId, answer[0]);
        assertArrayEquals(new byte[] {1, 2}, answer[1]);
        assertEquals(0, answer[2].length);
    }

    @Test
    public void wifiSettingSendsSsidAndPasswordThenReportsTheDevicesStatuses() throws Exception {
        new WifiSettingController(device, ServiceType.SSH_WIFI_SHARING).startWifiSetting(
                "a home network name", "secret".getBytes(), new WifiSettingController.WifiSettingListener() {
                    public void onError(String message) { events.add("error " + message); }
                    public void onConnectionStatus(SharingStatus status) { events.add("status " + status.wifiStatus); }
                });
        assertEquals("status CONNECTING_TO_AP", next());
        assertEquals("status IP_ADDRESS_ASSIGNED", next());
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }
}
