/*
 * Handles the result of the hash value trigger write for one HdmiHashSubscriptionListener. Only a
 * failure is acted on.
 */
package app.ssh;

import bluetooth.Capability;

import logging.Logger;

public class WriteTriggerListener implements CharacteristicWriter.WriteCallback {
    public final HdmiHashSubscriptionListener subscriptionListener;

    public WriteTriggerListener(HdmiHashSubscriptionListener subscriptionListener) {
        this.subscriptionListener = subscriptionListener;
    }

    @Override
    public void onSuccess(Capability capability) {
        // doNothing
    }

    @Override
    public void onFailure(Capability capability, String message) {
        Logger.debug(HdmiHashStatusClient.getTag(), "Writing SshHdmiConnectedDeviceHashValueTrigger failed because " + message);
        // A null status makes notifyStatus unsubscribe and then report "Failed to obtain status."
        // to the same callback.
        HdmiHashStatusClient.reportStatus(subscriptionListener.client, subscriptionListener.callback, null, 0, null);
    }
}
