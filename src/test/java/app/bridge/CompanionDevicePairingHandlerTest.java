package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.companion.CompanionDeviceManager;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.dialog.CompanionPairingDialogFragment;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.SshApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BleDeviceStandIn;

/**
 * Companion device pairing as the Dart side calls it on the launcher activity's engine: the pairing
 * dialog over that activity associates the device, bonds it, and the outcome goes back to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionDevicePairingHandlerTest {
    private static final String ADDRESS = "00:11:22:33:44:01";
    /** The Dart side's codec: the pairing result (type 128) arrives as its map. */
    private static final StandardMessageCodec CODEC = new StandardMessageCodec() {
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            return type == (byte) 128 ? readValue(buffer) : super.readValueOfType(type, buffer);
        }
    };
    private BinaryMessenger dart;

    private Map<?, ?> call(String method, Object... arguments) {
        List<Object> replies = new ArrayList<>();
        dart.send("dev.flutter.pigeon.BluetoothConnectionHostApi." + method,
                CODEC.encodeMessage(new ArrayList<>(Arrays.asList(arguments))),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        return (Map<?, ?>) replies.get(0);
    }

    @Test
    public void pairsTheDeviceThroughTheDialogAndSendsTheResultToDart() {
        SshApplication application = ApplicationProvider.getApplicationContext();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = AppStartTest.startAfterAnEarlierAgreement().get();
        dart = activity.getFlutterEngine().getDartExecutor().getDartMessenger();
        BluetoothDevice device = new BleDeviceStandIn(application, ADDRESS, "Speaker").device;
        List<Object> results = new ArrayList<>();
        dart.setMessageHandler("dev.flutter.pigeon.BluetoothConnectionFlutterApi.onPairingResult", (message, reply) -> {
            results.add(((List<?>) CODEC.decodeMessage(message)).get(0));
            reply.reply(null);
        });

        assertEquals(false, call("isPaired", ADDRESS.toLowerCase()).get("result"));
        call("companionDevicePairingLE", ADDRESS);
        CompanionPairingDialogFragment dialog = (CompanionPairingDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CompanionPairingDialogFragment.fragmentTag());
        // The system finds the device, the user picks it in the chooser, and the bond is made.
        shadowOf(application.getSystemService(CompanionDeviceManager.class)).getLastAssociationCallback()
                .onDeviceFound(PendingIntent.getActivity(application, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)
                        .getIntentSender());
        shadowOf(device).setCreatedBond(true);
        dialog.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra(CompanionDeviceManager.EXTRA_DEVICE, new ScanResult(device, null, -40, 0)));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(application.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter())
                .setBondedDevices(Collections.singleton(device));
        application.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(Map.of("bdAddress", ADDRESS, "result", 0)), results);
        assertEquals(true, call("isPaired", ADDRESS.toLowerCase()).get("result"));
    }
}
