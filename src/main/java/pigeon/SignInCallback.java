/*
 * Completes a signIn message: success inserts the SignInResult at index 0 of the list the handler
 * created and sends that list back as the channel reply.
 */
package pigeon;

import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;

public class SignInCallback implements SignInMessages.Reply<SignInMessages.SignInResult> {
    private final ArrayList list;
    private final BasicMessageChannel.Reply reply;
    public SignInCallback(ArrayList list, BasicMessageChannel.Reply reply){
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void success(SignInMessages.SignInResult result) {
        list.add(0, result);
        reply.reply(list);
    }
}
