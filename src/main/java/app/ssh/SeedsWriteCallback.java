/*
 * Chains the token-packet writes of SeedsSigningController. A successful write sends the next
 * packet from the shared list, and a failed write ends the session through notifyStatus with a
 * null status.
 */
package app.ssh;

import logging.Logger;
import bluetooth.Capability;

import java.util.List;

public class SeedsWriteCallback implements CharacteristicWriter.WriteCallback {
    public final SeedsSigningController controller;
    public final List packets;
    public final SeedsSigningController.SeedsSigningCallback callback;

    public SeedsWriteCallback(
            SeedsSigningController controller,
            List packets, SeedsSigningController.SeedsSigningCallback callback
    ) {
        this.controller = controller;
        this.packets = packets;
        this.callback = callback;
    }

    @Override
    public void onFailure(Capability capability, String errorMessage) {
        Logger.warn(SeedsSigningController.TAG, "Writing Seeds Signing and Device Registration failed" + errorMessage);
        // Null goes down the same path as a failed subscription: unsubscribe, then an error.
        controller.notifyStatus(callback, null);
    }

    @Override
    public void onSuccess(Capability capability) {
        Logger.debug(SeedsSigningController.TAG, "Writing Seeds Signing and Device Registration succeeded");

        // Once the last packet is written nothing more is sent here, and the outcome arrives as a
        // status notification handled by the controller's subscription.
        if (packets.isEmpty()) {
            Logger.debug(SeedsSigningController.TAG, "Writing Seeds Signing and Device Registration completed");
        } else {
            controller.writeNextSeedsPacket(packets, callback);
        }
    }
}
