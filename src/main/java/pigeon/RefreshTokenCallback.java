/*
 * Completes a refreshToken message: success inserts the TokenResult at index 0 of the list the
 * handler created and sends that list back as the channel reply.
 */
package pigeon;

import java.util.ArrayList;

import io.flutter.plugin.common.BasicMessageChannel;

public class RefreshTokenCallback implements SignInMessages.Reply<SignInMessages.TokenResult> {
    private final ArrayList list;
    private final BasicMessageChannel.Reply reply;
    public RefreshTokenCallback(ArrayList list, BasicMessageChannel.Reply reply){
        this.list=list;
        this.reply=reply;
    }
    @Override
    public void success(SignInMessages.TokenResult result) {
        list.add(0, result);
        reply.reply(list);
    }
}
