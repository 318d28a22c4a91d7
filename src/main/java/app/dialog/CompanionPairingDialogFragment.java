package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.companion.AssociationRequest;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.hes.home.R;

/**
 * Pairs with one LE device through the companion device manager: the system asks the user to
 * confirm the device at the given address, then the device is bonded. The dialog shows while this
 * runs; cancelling it is a failure.
 */
public class CompanionPairingDialogFragment extends PairingDialogBase {
    private static final String ARG_BD_ADDRESS = "bd_address";
    private static final int REQUEST_ASSOCIATE = 1;

    private BroadcastReceiver bondReceiver;

    public static String fragmentTag() {
        return CompanionPairingDialogFragment.class.getSimpleName();
    }

    public static CompanionPairingDialogFragment newInstance(String bdAddress) {
        CompanionPairingDialogFragment fragment = new CompanionPairingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BD_ADDRESS, bdAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.pairing_dialog_message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish(false))
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        finish(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = requireArguments().getString(ARG_BD_ADDRESS);
        AssociationRequest request = new AssociationRequest.Builder()
                .addDeviceFilter(new BluetoothLeDeviceFilter.Builder()
                        .setScanFilter(new ScanFilter.Builder().setDeviceAddress(address).build())
                        .build())
                .setSingleDevice(true)
                .build();
        CompanionDeviceManager manager = requireContext().getSystemService(CompanionDeviceManager.class);
        manager.associate(request, new CompanionDeviceManager.Callback() {
            @Override
            public void onDeviceFound(IntentSender chooserLauncher) {
                try {
                    startIntentSenderForResult(chooserLauncher, REQUEST_ASSOCIATE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    finish(false);
                }
            }

            @Override
            public void onFailure(CharSequence error) {
                finish(false);
            }
        }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ASSOCIATE) {
            return;
        }
        ScanResult result = resultCode == Activity.RESULT_OK && data != null
                ? data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE) : null;
        if (result == null) {
            finish(false);
            return;
        }
        bond(result.getDevice());
    }

    private void bond(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            finish(true);
            return;
        }
        bondReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (changed == null || !device.getAddress().equals(changed.getAddress())) {
                    return;
                }
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                if (state != BluetoothDevice.BOND_BONDING) {
                    finish(state == BluetoothDevice.BOND_BONDED);
                }
            }
        };
        requireContext().registerReceiver(bondReceiver,
                new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        if (!device.createBond()) {
            finish(false);
        }
    }

    @Override
    protected void finish(boolean success) {
        Context context = getContext();
        if (bondReceiver != null && context != null) {
            context.unregisterReceiver(bondReceiver);
        }
        bondReceiver = null;
        super.finish(success);
    }
}
