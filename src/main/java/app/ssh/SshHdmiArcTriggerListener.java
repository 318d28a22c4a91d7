/*
 * Handles the result of writing the ARC trigger: on success the status arrives later as a
 * notification, and on failure it logs and sends nulls through notifyStatus so the client
 * unsubscribes and reports an error.
 */
package app.ssh;

import bluetooth.Capability;
import logging.Logger;

public class SshHdmiArcTriggerListener implements CharacteristicWriter.WriteCallback {

    public final SshHdmiArcSubscribeListener listener;

    public SshHdmiArcTriggerListener(SshHdmiArcSubscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Capability capability) {
        // nothing to do. Wait callback.
    }

    @Override
    public void onFailure(Capability capability, String message) {
        Logger.log(SshHdmiArcClient.getTag(), "Writing SshHdmiArcConnectionTrigger failed because " + message);
        SshHdmiArcClient.notifyStatus(listener.client, listener.callback, null, null, null);
    }
}
