package bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;

import androidx.test.core.app.ApplicationProvider;

import app.ble.characteristic.SsidInformation;
import app.ble.characteristic.WritableValueLengthCharacteristic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BleDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final List<String> events = new ArrayList<>();
    private final List<BleResponse> responses = new ArrayList<>();
    private BleDeviceStandIn standIn;
    private BluetoothConnection connection;

    private final BleListener listener = new BleListener() {
        @Override
        public void onRead(boolean success, BleResponse response, ConnectionResult result) {
            events.add("read " + success + " " + response.getCapability());
            responses.add(response);
        }

        @Override
        public void onWrite(boolean success, ServiceType service, Capability capability, ConnectionResult result) {
            events.add("write " + success + " " + capability + " " + result);
        }

        @Override
        public void onNotificationStateChange(boolean success, ServiceType service, Capability capability,
                                              ConnectionResult result, boolean isEnabled) {
            events.add("notification " + success + " " + capability + " " + isEnabled);
        }

        @Override
        public void onNotify(BleResponse response) {
            events.add("notify " + response.getService() + " " + response.getCapability());
            responses.add(response);
        }
    };

    @Before
    public void setUp() {
        Application application = ApplicationProvider.getApplicationContext();
        standIn = new BleDeviceStandIn(application, ADDRESS, "Speaker");
        connection = BluetoothConnectionFactory.create(application,
                application.getSystemService(BluetoothManager.class).getAdapter(), false);
        connection.addListener(listener);
    }

    private BleDevice connect() {
        BleDevice device = connection.connect(ADDRESS, TransportType.LE,
                (success, result) -> events.add("connected " + success + " " + result));
        assertEquals("connected true null", events.remove(0));
        return device;
    }

    @Test
    public void readsWritesAndNotifiesThroughTheCharacteristicCodecs() {
        WritableValueLengthCharacteristic length = new WritableValueLengthCharacteristic();
        length.valueLength = 182;
        standIn.setValue(ServiceType.TANDEM_SSH_SERVICE, length);
        BleDevice device = connect();
        assertTrue(device.isConnected());

        assertTrue(device.read(ServiceType.TANDEM_SSH_SERVICE, Capability.WRITABLE_VALUE_LENGTH));
        assertEquals(182, ((WritableValueLengthCharacteristic) responses.get(0)).getValueLength());

        SsidInformation ssid = new SsidInformation();
        ssid.setRawData(new byte[] {1, 0, 'h', 'o', 'm', 'e'});
        ssid.setServiceType(ServiceType.SSH_WIFI_SHARING);
        assertTrue(device.write(ssid));
        SsidInformation held = (SsidInformation) standIn.getValue(ServiceType.SSH_WIFI_SHARING, Capability.SSID_INFORMATION);
        assertArrayEquals(ssid.rawData, held.rawData);

        assertTrue(device.setNotification(ServiceType.SSH_WIFI_SHARING, Capability.SSID_INFORMATION, true));
        SsidInformation next = new SsidInformation();
        next.setRawData(new byte[] {1, 1, 'n', 'e', 't'});
        assertTrue(standIn.notify(ServiceType.SSH_WIFI_SHARING, next));
        assertEquals(1, ((SsidInformation) responses.get(1)).getFragmentNumber());

        assertEquals(List.of(
                "read true WRITABLE_VALUE_LENGTH",
                "write true SSID_INFORMATION null",
                "notification true SSID_INFORMATION true",
                "notify SSH_WIFI_SHARING SSID_INFORMATION"), events);
    }

    @Test
    public void aValueTheCodecRefusesFailsItsWriteAndLeavesTheHeldValue() {
        BleDevice device = connect();
        SsidInformation ssid = new SsidInformation();
        ssid.setRawData(new byte[] {1, 0, 'a'});
        ssid.setServiceType(ServiceType.SSH_WIFI_SHARING);
        device.write(ssid);
        ssid.rawData = new byte[] {1};
        device.write(ssid);

        assertEquals(List.of("write true SSID_INFORMATION null",
                "write false SSID_INFORMATION GATT_FAILURE"), events);
        SsidInformation held = (SsidInformation) standIn.getValue(ServiceType.SSH_WIFI_SHARING, Capability.SSID_INFORMATION);
        assertArrayEquals(new byte[] {1, 0, 'a'}, held.rawData);
    }

    @Test
    public void aNotifiedValueTheCodecRefusesReachesNoListener() {
        BleDevice device = connect();
        assertTrue(device.setNotification(ServiceType.SSH_WIFI_SHARING, Capability.SSID_INFORMATION, true));
        SsidInformation ssid = new SsidInformation();
        ssid.rawData = new byte[] {1};
        assertTrue(standIn.notify(ServiceType.SSH_WIFI_SHARING, ssid));

        assertEquals(List.of("notification true SSID_INFORMATION true"), events);
    }

    @Test
    public void aConnectThatTheStackGivesUpOnFails() {
        String nobody = "00:11:22:33:44:99";
        BleDevice device = connection.connect(nobody, TransportType.LE,
                (success, result) -> events.add("connected " + success + " " + result));
        assertEquals(List.of(), events);

        BluetoothAdapter adapter = ApplicationProvider.<Application>getApplicationContext()
                .getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter.getRemoteDevice(nobody)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(List.of("connected false GATT_FAILURE"), events);
        assertFalse(device.isConnected());
    }

    @Test
    public void aDroppedLinkReportsLinkLostAndAnAskedDisconnectReportsSuccess() {
        BleDevice device = connect();
        List<String> drops = new ArrayList<>();
        device.addDisconnectListener((success, error) -> drops.add(success + " " + error));
        standIn.dropLink();
        assertFalse(device.isConnected());
        assertFalse(device.read(ServiceType.TANDEM_SSH_SERVICE, Capability.WRITABLE_VALUE_LENGTH));

        connect();
        device.disconnect((success, error) -> drops.add("asked " + success + " " + error));
        assertEquals(List.of("false LINK_LOST", "asked true null", "true null"), drops);
        assertNull(device.gatt);
    }
}
