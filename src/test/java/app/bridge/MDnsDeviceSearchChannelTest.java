package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * mDNS search as the Dart side calls it: startSearch on the method channel, found and lost
 * devices on the two event channels, with Robolectric's NsdManager playing the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class MDnsDeviceSearchChannelTest {
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final SshApplication application = ApplicationProvider.getApplicationContext();
    private final ShadowNsdManager nsd = Shadow.extract(application.getSystemService(NsdManager.class));
    private BinaryMessenger dart;

    private Object await() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object next = events.poll(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                return next;
            }
        }
        return "nothing";
    }

    private void call(String method) {
        dart.send(application.getPackageName() + "/MDnsDeviceSearchChannelProxy",
                CODEC.encodeMethodCall(new MethodCall(method, null)),
                reply -> events.add(Arrays.asList(method, CODEC.decodeEnvelope(reply))));
    }

    private void listen(String event) {
        String name = application.getPackageName() + "/MDnsDeviceSearchChannelProxy/Event/" + event;
        dart.setMessageHandler(name, (message, reply) -> events.add(Arrays.asList(event, CODEC.decodeEnvelope(message))));
        dart.send(name, CODEC.encodeMethodCall(new MethodCall("listen", null)), reply -> { });
    }

    private static NsdServiceInfo service(String type, String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type + ".");
        return info;
    }

    private void resolve(NsdServiceInfo found) throws Exception {
        List<NsdManager.ServiceInfoCallback> callbacks = nsd.getServiceInfoCallbacks(found);
        for (int i = 0; callbacks == null && i < 100; i++) {
            Thread.sleep(50);
            callbacks = nsd.getServiceInfoCallbacks(found);
        }
        NsdServiceInfo resolved = service(found.getServiceType(), found.getServiceName());
        resolved.setHostAddresses(List.of(InetAddress.getByName("127.0.0.1")));
        resolved.setPort(10000);
        resolved.setAttribute("mColor", "black");
        callbacks.get(0).onServiceUpdated(resolved);
    }

    @Test
    public void aSearchFindsTwoDevicesAndLosesOne() throws Exception {
        FlutterEngine engine = new FlutterEngine(application);
        MDnsDeviceSearchChannel search = new MDnsDeviceSearchChannel(application, engine.getDartExecutor().getBinaryMessenger());
        dart = engine.getDartExecutor().getDartMessenger();
        listen("Found");
        listen("Lost");
        call("startSearch");
        assertEquals(Arrays.asList("startSearch", null), await());

        // The browser the channel holds is the listener it registered; its type is the code's own.
        java.lang.reflect.Field browser = MDnsDeviceSearchChannel.class.getDeclaredField("serviceBrowser");
        browser.setAccessible(true);
        NsdManager.DiscoveryListener lan = (NsdManager.DiscoveryListener) browser.get(search);
        String type = nsd.getDiscoveryListenerServiceType(lan);
        lan.onDiscoveryStarted(type);
        call("isScanning");
        assertEquals(Arrays.asList("isScanning", true), await());

        NsdServiceInfo first = service(type, "model1-0001");
        lan.onServiceFound(first);
        resolve(first);
        Map<String, Object> firstDevice = Map.of("modelName", "model1", "deviceUniqueId", "0001",
                "ipAddress", "127.0.0.1", "port", 10000, "modelColor", "black");
        assertEquals(Arrays.asList("Found", firstDevice), await());
        NsdServiceInfo second = service(type, "model2-0002");
        lan.onServiceFound(second);
        resolve(second);
        List<?> found = (List<?>) await();
        assertEquals("Found", found.get(0));
        assertEquals("model2", ((Map<?, ?>) found.get(1)).get("modelName"));
        lan.onServiceLost(first);
        List<?> lost = (List<?>) await();
        assertEquals("Lost", lost.get(0));
        assertEquals("0001", ((Map<?, ?>) lost.get(1)).get("deviceUniqueId"));
    }
}
