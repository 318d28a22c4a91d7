/*
 * Collects public key information that the device sends as a series of notifications and returns
 * its key ID, nonce and sign bytes. subscribe stores the result listener and starts a
 * subscription; once it is on, a generation trigger is written. Fragments then arrive through
 * onNotify and are assembled when their count reaches the announced total. unsubscribe swaps in an
 * unsubscribe listener and reuses the same subscription callback, which tells the two phases apart
 * by which listener field is set.
 */
package app.ssh;

import app.ble.characteristic.RsaPublicKeyGenerationTriggerCharacteristic;
import app.ble.characteristic.SshRsaPublicKeyInformationCharacteristic;

import bluetooth.BleDevice;
import bluetooth.BleResponse;
import bluetooth.Capability;
import bluetooth.ServiceType;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SshRsaPublicInfoClient implements AcsClient {
    public static final String TAG = "e0";
    /**
     * Fragments in arrival order. Cleared only by subscribe.
     */
    public final List<SshRsaPublicKeyInformationCharacteristic> notifications = new ArrayList<>();
    public final BleDevice device;
    public final ServiceType service;
    public final NotificationSubscriber subscriber;
    /**
     * At most one of listener and unsubscribeListener is set at a time: subscribe sets the first
     * and clears the second, and unsubscribe does the reverse.
     */
    public RsaPublicInfoCallback listener;
    public RsaPublicInfoUnsubscribeCallback unsubscribeListener;
    public final NotificationSubscriber.NotificationCallback subscribeCallback = new NotificationSubscriber.NotificationCallback() {
        @Override
        public void onNotify(BleResponse response) {
            handleNotification(SshRsaPublicInfoClient.this, response);
        }

        @Override
        public void onError(String message) {
            // A non-null listener means a subscribe is in progress, so the error goes to the
            // result listener. Otherwise it goes to a pending unsubscribe, if there is one.
            if (listener != null) {
                notifyFailure("Subscribing sshRsaPublicInformation failed because " + message);
            } else if (unsubscribeListener != null) {
                unsubscribeListener.onError();
            }
        }

        @Override
        public void onNotificationState(boolean isSubscribed) {
            // Subscribed: write the trigger, whose failure is reported through triggerCallback.
            // Not subscribed: treated as the answer to unsubscribe.
            if (isSubscribed) {
                BleResponse trigger = new RsaPublicKeyGenerationTriggerCharacteristic();
                trigger.setServiceType(service);
                CharacteristicWriter writer = new CharacteristicWriter(device, service);
                writer.writeCharacteristic(trigger, triggerCallback);
            } else {
                if (unsubscribeListener != null) {
                    unsubscribeListener.onSuccess();
                } else {
                    Logger.error(getTag(), "onNotificationStateChange failed because mUnsubscribeListener is null");
                }
            }
        }
    };
    /**
     * A successful write is not reported because the answer comes as notifications. A failure goes
     * to the result listener, or only to the log after unsubscribe.
     */
    public final CharacteristicWriter.WriteCallback triggerCallback = new CharacteristicWriter.WriteCallback() {
        @Override
        public void onSuccess(Capability capability) {
            // doNothing
        }

        @Override
        public void onFailure(Capability capability, String message) {
            notifyFailure("Writing notification trigger failed because " + message);
        }
    };

    public SshRsaPublicInfoClient(BleDevice device, ServiceType service) {
        subscriber = new NotificationSubscriber(device, service, Capability.SSH_RSA_PUBLIC_KEY_INFORMATION);
        this.device = device;
        this.service = service;
    }

    public static ServiceType getService(SshRsaPublicInfoClient client) {
        return client.service;
    }

    public static BleDevice getDevice(SshRsaPublicInfoClient client) {
        return client.device;
    }

    public static CharacteristicWriter.WriteCallback getTriggerCallback(SshRsaPublicInfoClient client) {
        return client.triggerCallback;
    }

    public static RsaPublicInfoUnsubscribeCallback getUnsubscribeListener(SshRsaPublicInfoClient client) {
        return client.unsubscribeListener;
    }

    public static String getTag() {
        return TAG;
    }

    public static RsaPublicInfoCallback getListener(SshRsaPublicInfoClient client) {
        return client.listener;
    }

    public static void reportFailure(SshRsaPublicInfoClient client, String message) {
        client.notifyFailure(message);
    }

    public void subscribe(RsaPublicInfoCallback callback) {
        Logger.debug(TAG, "Subscribe()");

        // Resetting both listeners and the fragment list first keeps a previous round's fragments
        // and a pending unsubscribe from leaking into this one.
        this.listener = callback;
        this.unsubscribeListener = null;
        notifications.clear();

        subscriber.subscribe(subscribeCallback);
    }

    public void unsubscribe(RsaPublicInfoUnsubscribeCallback listener) {
        Logger.debug(TAG, "unsubscribe()");

        // Clearing listener makes later failures and successes only log, and routes subscription
        // errors to this unsubscribe listener.
        this.unsubscribeListener = listener;
        this.listener = null;

        subscriber.unsubscribe(subscribeCallback);
    }

    @Override
    public void close() {
        subscriber.unregister();
    }

    public interface RsaPublicInfoCallback {
        void onSuccess(byte[] keyId, byte[] nonce, byte[] signs);

        void onError(String message);
    }

    public static void handleNotification(SshRsaPublicInfoClient client, BleResponse response) {
        client.onNotify(response);
    }

    /**
     * The cast has no type check; the subscriber is bound to SSH_RSA_PUBLIC_KEY_INFORMATION.
     */
    public final void onNotify(BleResponse response) {
        SshRsaPublicKeyInformationCharacteristic characteristic = (SshRsaPublicKeyInformationCharacteristic) response;
        Logger.debug(TAG, "Notify sshRsaPublicInformationGenerationTrigger : " + characteristic.getFragmentNumber() + " / " + characteristic.getTotalNumber());
        notifications.add(characteristic);

        // Completion is checked against the total carried by the fragment that just arrived. For a
        // total of 3, the third arrival triggers assembly; earlier arrivals only add to the list.
        // Positions come from arrival order, not from getFragmentNumber.
        if (notifications.size() == characteristic.getTotalNumber()) {
            Logger.debug(TAG, "get sshRsaPublicInformation succeeded");

            // Fragment 0 carries the key ID and the first nonce part, and fragment 1, when there is
            // one, the second nonce part. A one-fragment answer has no second part and no sign.
            SshRsaPublicKeyInformationCharacteristic firstFragment = notifications.get(0);
            SshRsaPublicKeyInformationCharacteristic secondFragment = notifications.size() > 1
                    ? notifications.get(1) : new SshRsaPublicKeyInformationCharacteristic();

            // Checks run in order: key ID, then nonce, then signs. The first failure is reported
            // and stops assembly, so the listener gets one error and no success.
            if (firstFragment.getFirstFragment().length == 0) {
                notifyFailure("received invalid keyID");
                return;
            }

            // The second fragment's nonce part is only required when more than one fragment
            // arrived.
            if (firstFragment.getSecondFragment().length == 0 || (notifications.size() > 1 && secondFragment.getSecondFragment().length == 0)) {
                notifyFailure("received invalid nonce");
                return;
            }
            // Every fragment after the first must carry a non-empty sign part; the first
            // fragment's third part is never read.
            for (int i = 1; i < characteristic.getTotalNumber(); i++) {
                if (notifications.get(i).getThirdFragment().length == 0) {
                    notifyFailure("received invalid sign");
                    return;
                }
            }
            // For example, nonce parts of 16 and 16 bytes give a 32-byte nonce, with the first
            // part at offsets 0 to 15 and the second at 16 to 31.
            byte[] nonce = new byte[firstFragment.getSecondFragment().length + secondFragment.getSecondFragment().length];
            System.arraycopy(firstFragment.getSecondFragment(), 0, nonce, 0, firstFragment.getSecondFragment().length);
            System.arraycopy(secondFragment.getSecondFragment(), 0, nonce, firstFragment.getSecondFragment().length, secondFragment.getSecondFragment().length);

            // Sign parts from index 1 onward are summed, then concatenated in arrival order. Parts
            // of 100 and 56 bytes give a 156-byte array, with the second part starting at offset
            // 100. With a total of 1, the array is empty.
            int signsLength = 0;
            for (int i = 1; i < characteristic.getTotalNumber(); i++) {
                signsLength += notifications.get(i).getThirdFragment().length;
            }

            byte[] signs = new byte[signsLength];
            int offset = 0;
            for (int i = 1; i < characteristic.getTotalNumber(); i++) {
                System.arraycopy(notifications.get(i).getThirdFragment(), 0, signs, offset, notifications.get(i).getThirdFragment().length);
                offset += notifications.get(i).getThirdFragment().length;
            }

            notifySuccess(firstFragment.getFirstFragment(), nonce, signs);
        }
    }

    /**
     * Only logs when no listener is set, as happens after unsubscribe.
     */
    public final void notifyFailure(String message) {
        if (listener != null) {
            listener.onError(message);
        } else {
            Logger.warn(TAG, "Notify failure failed because listener is null");
        }
    }

    /**
     * Like notifyFailure, this only logs when no result listener is set.
     */
    public final void notifySuccess(byte[] keyID, byte[] nonce, byte[] signs) {
        if (listener != null) {
            listener.onSuccess(keyID, nonce, signs);
        } else {
            Logger.warn(TAG, "Notify success failed because listener is null");
        }
    }

    public interface RsaPublicInfoUnsubscribeCallback {
        void onSuccess();

        void onError();
    }
}
