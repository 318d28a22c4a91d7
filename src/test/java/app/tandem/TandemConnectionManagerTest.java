package app.tandem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.util.MainThreadExecutor;
import ble.scan.BleScannerFactory;
import ble.scan.ScannerProxy;
import bluetooth.BluetoothConnection;
import bluetooth.BluetoothConnectionFactory;
import bluetooth.DeviceProfile;
import standin.BleDeviceStandIn;
import standin.TandemStandIn;

@RunWith(RobolectricTestRunner.class)
public class TandemConnectionManagerTest {
    private static final String ADDRESS = "00:11:22:33:44:66";

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final TandemRegistry registry = new TandemRegistry((tandemId, data) -> { });
    private final TandemConnectionManager manager = new TandemConnectionManager(
            MainThreadExecutor.getInstance(), registry, new TandemConnectionManager.Listener() {
                @Override
                public void onTandemClosed(String identifier) {
                    events.add("closed " + identifier);
                }

                @Override
                public void onTandemFailed(String identifier, BleConnectionInitiator.ConnectFailureCause cause) {
                    events.add("failed " + identifier + " " + cause);
                }

                @Override
                public void onTandemRegistered(String identifier) {
                    events.add("registered " + identifier);
                }
            }, true);
    private BleDeviceStandIn device;
    private BluetoothConnection connection;

    @Before
    public void setUp() {
        Application application = ApplicationProvider.getApplicationContext();
        device = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        connection = BluetoothConnectionFactory.create(application,
                application.getSystemService(BluetoothManager.class).getAdapter(), false);
    }

    private String connect() throws InterruptedException {
        manager.connectByAddress(ADDRESS, connection);
        shadowOf(Looper.getMainLooper()).idle();
        return events.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void commandComesBackIntactAfterALostAcknowledgementAndTheSessionCloses() throws Exception {
        TandemStandIn tandem = new TandemStandIn(device, 20);
        assertEquals("registered " + ADDRESS, connect());

        // Longer than one write, and holding the three bytes that the frames escape.
        byte[] command = {0x3d, 0x3e, 0x3c, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0x3e, 11, 12, 13, 14, 15};
        tandem.acksToLose.set(1);
        assertArrayEquals(command, registry.getCommander(ADDRESS).executeCommand(command));
        // The request went twice, was acknowledged twice and carried out once.
        assertEquals(2, tandem.acksSent.get());
        assertEquals(1, tandem.commandsReceived.get());

        manager.disconnect(ADDRESS);
        assertEquals("closed " + ADDRESS, events.poll(10, TimeUnit.SECONDS));
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void connectsByTheAdvertisedHashAndAnswersADeviceInfoQuery() throws Exception {
        Application application = ApplicationProvider.getApplicationContext();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        new TandemStandIn(device, 20);
        // Frame F with one basic-information message: BLE hash 0x12345678, capability H2 set.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(DeviceProfile.HEADER_FRAME_F, 0, DeviceProfile.HEADER_FRAME_F.length);
        frame.write(1);
        frame.write(0xB0);
        frame.write(new byte[] {0x1A, 1, 0, 5, 0x12, 0x34, 0x56, 0x78, 0, 0x02, 0x02}, 0, 11);

        manager.connectByHash("12345678",
                new ScannerProxy(BleScannerFactory.getInstance().createDefaultScanner(application)), connection);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBluetoothLeScanner scanner = Shadow.extract(device.adapter.getBluetoothLeScanner());
        for (int i = 0; i < 500 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        device.advertise(-40, frame.toByteArray());
        assertEquals("registered 12345678", events.poll(20, TimeUnit.SECONDS));
        byte[] query = {7, 0x3c};
        assertArrayEquals(query, registry.getDeviceInfoClient("12345678").getModelInfo(query));
    }

    @Test
    public void linkThatStopsAcknowledgingClosesTheSession() throws Exception {
        TandemStandIn tandem = new TandemStandIn(device, 20);
        assertEquals("registered " + ADDRESS, connect());

        tandem.acksToLose.set(Integer.MAX_VALUE);
        assertNull(registry.getCommander(ADDRESS).executeCommand(new byte[] {1}));
        assertEquals("closed " + ADDRESS, events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void deviceWhoseTandemServiceDoesNotAnswerFails() throws Exception {
        assertEquals("failed " + ADDRESS + " BLE_SESSION_ERROR", connect());
        assertNull(registry.getCommander(ADDRESS));
    }
}
