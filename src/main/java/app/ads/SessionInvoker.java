/*
 * Zero-argument Kotlin lambda that fires the impressions for one response and then releases a
 * waiting thread. invoke asks the owning SessionExecutor for a tracker built from the request,
 * payload and profile. It fires the normal impression and then the fallback impression, and stores
 * a new AdViewData in the shared ObjectRef. It counts the latch down last, so a thread that wakes
 * from await already sees the stored result.
 */
package app.ads;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ad.view.ImpressionTracker;
import adparams.AdViewData;
import app.dialog2.ResponseParam;
import app.session.SessionSettings;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class SessionInvoker extends Lambda implements Function0 {
    public final SessionExecutor owner;
    public final ResponseParam request;
    public final JSONObject payload;
    public final SessionSettings profile;
    public final Ref.ObjectRef result;
    public final CountDownLatch latch;

    public SessionInvoker(SessionExecutor connection, ResponseParam request, JSONObject payload, SessionSettings profile, Ref.ObjectRef result, CountDownLatch latch) {
        // Arity 0 matches Function0.
        super(0);
        this.owner = connection;
        this.request = request;
        this.payload = payload;
        this.profile = profile;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final Object invoke() {
        ImpressionTracker tracker = owner.createTracker(request, null, payload, profile);
        tracker.fireImpression();
        tracker.fireFallbackImpression();
        // Written before countDown so the latch's happens-before ordering makes it visible to the
        // awaiting thread.
        result.element = new AdViewData(null, request, null);
        latch.countDown();
        return Unit.INSTANCE;
    }
}
