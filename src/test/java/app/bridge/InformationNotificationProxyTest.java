package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jp.co.draratro.hes.home.AppStartTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import app.dialog.ConfirmDialogFragment;
import app.dialog.ItuDialogFragment;
import app.information.InformationManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.draratro.hes.home.AppStartTest;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.information.InformationTopActivity;
import jp.co.draratro.hes.home.information.info.InformationDetailActivity;
import jp.co.draratro.hes.home.pushnotification.NotificationActionTrampolineActivity;
import jp.co.draratro.hes.home.pushnotification.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ContentServer;
import standin.EulaPpConfigServer;

/**
 * The information pages as the Dart side reaches them through InformationNotificationProxy, with
 * the content list from the content server stand-in, and a push message's notification tapped
 * through to the item's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationNotificationProxyTest {
    private static final String HOST = "dev.flutter.pigeon.InformationNotificationHostApi.";
    private static final String FLUTTER = "dev.flutter.pigeon.InformationNotificationFlutterApi.";
    private static final MessageCodec<Object> CODEC = new StandardMessageCodec();

    private ContentServer server;
    private EulaPpConfigServer checkHost;
    private FragmentActivity main;
    private BinaryMessenger dart;
    private final List<Object> flutterCalls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        main = AppStartTest.startAfterAnEarlierAgreement().get();
        dart = ((MainActivity) main).getFlutterEngine().getDartExecutor().getDartMessenger();
        for (String method : new String[] {"notifyItuResponse", "onNotificationTapped"}) {
            new BasicMessageChannel<>(dart, FLUTTER + method, CODEC).setMessageHandler((message, reply) -> {
                flutterCalls.add(Arrays.asList(method, ((List<?>) message).get(0)));
                reply.reply(new ArrayList<>());
            });
        }
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (checkHost != null) {
            checkHost.stop();
        }
        // The manager is one per process: the next test starts with none, as a new process would.
        Field instance = InformationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Calls a method of the host API as the Dart side does; returns its value. */
    private Object call(String method, Object... args) {
        List<Object> replies = new ArrayList<>();
        dart.send(HOST + method, CODEC.encodeMessage(Arrays.asList(args)),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(method, 1, ((List<?>) replies.get(0)).size());
        return ((List<?>) replies.get(0)).get(0);
    }

    /** Opens the detail screen the app started last and answers the page it shows. */
    private String openedDetailPage() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent detail = shadowOf(app).getNextStartedActivity();
        while (!InformationDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(app).getNextStartedActivity();
        }
        InformationDetailActivity screen = Robolectric.buildActivity(InformationDetailActivity.class, detail).setup().get();
        ViewGroup area = screen.findViewById(R.id.info_detail_area);
        await(() -> area.getChildCount() == 1);
        return ((TextView) area.getChildAt(0)).getText().toString();
    }

    /** Asks NetworkUtilChannelProxy.isExternalConnected as the Dart side does. */
    private Object isExternalConnected() {
        List<Object> replies = new ArrayList<>();
        dart.send(main.getPackageName() + "/NetworkUtilChannelProxy", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("isExternalConnected", null)),
                reply -> replies.add(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        return replies.get(0);
    }

    /** Opens the pop-up list as the Dart side does and taps its second row once both rows show. */
    private void tapSecondRowOfThePopUp() throws Exception {
        server = new ContentServer(new File("../stubs/standin/information-content")).start(ContentServer.PORT);
        prefetch();
        call("showPopUpInformation", List.of(), Map.of());
        ItuDialogFragment popup = (ItuDialogFragment) main.getSupportFragmentManager().findFragmentByTag(ItuDialogFragment.FRAGMENT_TAG);
        RecyclerView list = popup.requireView().findViewById(R.id.info_item_list);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void prefetch() throws InterruptedException {
        call("setRequestStateObserver");
        call("checkInfoStatus", new ArrayList<>(), Map.of());
        await(() -> flutterCalls.stream().anyMatch(c -> ((List<?>) c).get(0).equals("notifyItuResponse")));
    }

    @Test
    public void dartGetsTheServersItemsAndTheListScreenShowsThem() throws Exception {
        server = new ContentServer(new File("../stubs/standin/information-content")).start(ContentServer.PORT);
        prefetch();
        assertEquals(List.of(List.of("notifyItuResponse", Map.of("hasNewInfo", true, "hasUnreadInfo", true))), flutterCalls);
        assertEquals(List.of("info-001", "info-002"), call("getInformationItemList"));
        assertEquals(List.of("info-001"), call("getNewArrivalIds"));

        ActivityController<InformationTopActivity> screen = Robolectric.buildActivity(InformationTopActivity.class).setup();
        InformationTopActivity top = screen.get();
        RecyclerView list = top.findViewById(R.id.info_item_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("New firmware is available",
                ((TextView) list.getChildAt(0).findViewById(R.id.itu_title_textview)).getText().toString());

        // Leaving the list screen clears the new-arrival marks that it showed.
        top.finish();
        screen.pause();
        assertEquals(List.of(), call("getNewArrivalIds"));
    }

    @Test
    public void aPushMessagesNotificationTapReachesTheDetailOfItsItem() throws Exception {
        server = new ContentServer(new File("../stubs/standin/information-content")).start(ContentServer.PORT);
        prefetch();
        call("setNotificationStateObserver");
        Application app = ApplicationProvider.getApplicationContext();
        PushService service = Robolectric.setupService(PushService.class);
        service.onMessageReceived(new RemoteMessage.Builder("standin@fcm").addData("uid", "m-1")
                .addData("title", "Tips").addData("summary", "Speaker setup")
                .addData("link_uri", "app://information?voci_id=info-002").build());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Tips", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationActionTrampolineActivity.class, tap).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onNotificationTapped", "info-002"), flutterCalls.get(flutterCalls.size() - 1));
        // The Dart side opens the tapped item.
        assertEquals("info-002", call("getInformationItemId"));
        call("openInformation", null, null, "info-002", 2);
        assertEquals("Tips for the speaker setup", openedDetailPage());
    }

    @Test
    public void aTappedRowOfThePopUpOpensThatItemsDetail() throws Exception {
        checkHost = new EulaPpConfigServer(new File("../stubs/standin/eulapp-config")).startHttps(EulaPpConfigServer.HTTPS_PORT);
        assertEquals(true, isExternalConnected());
        tapSecondRowOfThePopUp();
        assertEquals("Tips for the speaker setup", openedDetailPage());
    }

    @Test
    public void aTapWithTheCheckHostDownShowsTheConnectionError() throws Exception {
        assertEquals(false, isExternalConnected());
        tapSecondRowOfThePopUp();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.DialogType.INFORMATION_ERR.getTag()) != null);
    }

    @Test
    public void anUnreachableContentServerAnswersNoNewAndNoUnreadInformation() throws Exception {
        prefetch();
        assertEquals(List.of(List.of("notifyItuResponse", Map.of("hasNewInfo", false, "hasUnreadInfo", false))), flutterCalls);
    }
}
