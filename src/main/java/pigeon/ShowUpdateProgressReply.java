/*
 * Finishes a showUpdateProgress call on success: the handler's shared map gets a null "result" and
 * is sent back to Flutter.
 */
package pigeon;

import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;

public class ShowUpdateProgressReply implements NotificationPigeon.Reply<Void> {
  public final Map map;
  public final BasicMessageChannel.Reply reply;

  public ShowUpdateProgressReply(
      Map map,
      BasicMessageChannel.Reply reply) {
    this.map = map;
    this.reply = reply;
  }

  @Override
  public void success(Void result) {
    map.put("result", null);
    reply.reply(map);
  }
}
