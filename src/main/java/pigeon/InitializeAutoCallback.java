package pigeon;

import java.util.ArrayList;

import wg.a_2;

/**
 * Inserts the result at index 0 of the handler's list and replies; call success once.
 */
public class InitializeAutoCallback implements SignInMessages.Reply<SignInMessages.TokenResult> {

    private final ArrayList list;
    private final a_2.e_2 reply;
    public InitializeAutoCallback(ArrayList list, a_2.e_2 reply){
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void success(SignInMessages.TokenResult result) {
        list.add(0, result);
        reply.a(list);
    }
}
