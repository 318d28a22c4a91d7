/*
 * Completes a deleteAccount message: success inserts the DeleteAccountResult at index 0 of the
 * list the handler created and sends that list as the channel reply.
 */
package pigeon;

import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;

public class DeleteAccountCallback implements SignInMessages.Reply<SignInMessages.DeleteAccountResult> {
    private final ArrayList list;

    private final BasicMessageChannel.Reply reply;
    public DeleteAccountCallback(ArrayList list, BasicMessageChannel.Reply reply){
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void success(SignInMessages.DeleteAccountResult result) {
        list.add(0, result);
        reply.reply(list);
    }
}
