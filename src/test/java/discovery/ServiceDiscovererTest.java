package discovery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * mDNS discovery over Robolectric's NsdManager: the test plays the LAN, announcing services to the
 * listener that discovery registered and answering the resolve that follows each one.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDiscovererTest {
    private static final String TYPE = "_speaker._tcp";

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Application application = ApplicationProvider.getApplicationContext();
    private final ShadowNsdManager nsd = Shadow.extract(application.getSystemService(NsdManager.class));

    private static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE + ".");
        return info;
    }

    /** Waits for the resolve that discovery starts, then answers it with an address and a TXT key. */
    private void resolve(NsdServiceInfo found, String address) throws Exception {
        List<NsdManager.ServiceInfoCallback> callbacks = nsd.getServiceInfoCallbacks(found);
        for (int i = 0; callbacks == null && i < 100; i++) {
            Thread.sleep(50);
            callbacks = nsd.getServiceInfoCallbacks(found);
        }
        NsdServiceInfo resolved = service(found.getServiceName());
        resolved.setHostAddresses(List.of(InetAddress.getByName(address)));
        resolved.setPort(8080);
        resolved.setAttribute("fwVer", "1.2");
        callbacks.get(0).onServiceUpdated(resolved);
    }

    @Test
    public void findsTwoResolvedServicesAndLosesOne() throws Exception {
        ServiceDiscoverer discoverer = new ServiceDiscoverer(application, TYPE);
        discoverer.setListener(new ServiceDiscoverer.DiscoveryCallback() {
            @Override
            public void serviceFound(DiscoveredService service) {
                events.add("found " + service.getName() + " " + service.getAddress().getHostAddress()
                        + ":" + service.getPort() + " " + new DeviceInfo(service.getName(), service.getType(),
                        service.getAddress(), service.getPort(), service.getAttributes()).getFirmwareVersion());
            }

            @Override
            public void serviceLost(DiscoveredService service) {
                events.add("lost " + service.getName());
            }
        });
        discoverer.startDiscovery();
        NsdManager.DiscoveryListener lan = nsd.getDiscoveryListeners(TYPE).get(0);
        lan.onDiscoveryStarted(TYPE);
        assertEquals(true, discoverer.isDiscovering());

        NsdServiceInfo kitchen = service("bar-0001");
        lan.onServiceFound(kitchen);
        resolve(kitchen, "127.0.0.1");
        NsdServiceInfo lounge = service("bar-0002");
        lan.onServiceFound(lounge);
        resolve(lounge, "localhost");
        NsdServiceInfo printer = service("other-0003");
        printer.setServiceType("_printer._tcp.");
        lan.onServiceFound(printer);
        lan.onServiceLost(kitchen);

        assertEquals("found bar-0001 127.0.0.1:8080 1.2", events.poll(5, TimeUnit.SECONDS));
        assertEquals("found bar-0002 127.0.0.1:8080 1.2", events.poll(5, TimeUnit.SECONDS));
        assertEquals("lost bar-0001", events.poll(5, TimeUnit.SECONDS));
        assertEquals(null, events.poll(200, TimeUnit.MILLISECONDS));
    }
}
