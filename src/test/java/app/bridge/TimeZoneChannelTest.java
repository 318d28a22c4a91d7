package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pigeon.TimezoneHostApi;
import pigeon.TimezoneInfo;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneChannelTest {
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void getTimezoneAnswersTheDartSideWithTheSystemZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        FlutterEngine engine = new FlutterEngine(ApplicationProvider.getApplicationContext());
        BinaryMessenger host = engine.getDartExecutor().getBinaryMessenger();
        // The channel names the handler sets on the engine's messenger, seen on their way.
        List<String> channels = new ArrayList<>();
        new TimeZoneChannel(new BinaryMessenger() {
            @Override
            public void send(String channel, ByteBuffer message) {
                host.send(channel, message);
            }

            @Override
            public void send(String channel, ByteBuffer message, BinaryReply callback) {
                host.send(channel, message, callback);
            }

            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
                channels.add(channel);
                host.setMessageHandler(channel, handler);
            }
        });
        assertEquals(1, channels.size());
        assertTrue(channels.get(0).endsWith(".NativeUtilityHostApi.getTimezone"));

        // The Dart side sends the call without arguments and decodes the one-element reply list.
        MessageCodec<Object> codec = TimezoneHostApi.getCodec();
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send(channels.get(0), codec.encodeMessage(null),
                reply -> replies.add(codec.decodeMessage(reply)));

        assertEquals(1, replies.size());
        List<?> wrapped = (List<?>) replies.get(0);
        assertEquals(1, wrapped.size());
        assertEquals("America/Sao_Paulo", ((TimezoneInfo) wrapped.get(0)).localTimeZone);
    }
}
