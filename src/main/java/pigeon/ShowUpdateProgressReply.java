package pigeon;

import java.util.Map;

import wg.a_2;

public class ShowUpdateProgressReply implements NotificationPigeon.Reply<Void> {
  public final Map map;
  public final a_2.e_2 reply;

  public ShowUpdateProgressReply(
      Map map,
      a_2.e_2 reply) {
    this.map = map;
    this.reply = reply;
  }

  /**
   * Puts a null "result" into the handler's map and sends it back.
   */
  @Override
  public void success(Void reply1) {
    map.put("result", null);
    reply.a(map);
  }
}
