// Stand-in for the action-log SDK's session (outside code, not served by any registry). It
// implements the app's ActionLogger: it keeps the common fields (the plugin), stamps each event
// with them and hands each batch through the sink to the app's upload library, on the config's
// tag (the URL it is sent to), while the opt-out is not active. Events that arrive while the
// opt-out is active, or after stop, or that break their field schema, are dropped.
package actionlog;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.auth.ApiKeyHeader;
import app.auth.AuthHeader;
import core.CoreSingleton;
import logcore.DefaultEventSink;
import logcore.LogCore;
import metadata.ActionBase;
import metadata.ServiceInfoBase;
import sdk.core.SdkCore;

public class ActionLogSession implements ActionLogger {
    public static final String TAG = "ActionLogSession";

    private final String appId;
    private final DefaultEventSink sink;
    /** The install's client id (the SDK core's CID), kept across launches. */
    private final String sessionId = SdkCore.getInstance().getCid();
    private final List<String> queue = new ArrayList<>();
    private LogConfig config;
    private ServiceInfoBase<?> plugin;
    private String advertisingId;
    private boolean started;
    private boolean optedOut = true;
    private boolean debug;

    public ActionLogSession(String appId, LogCore core, DefaultEventSink sink) {
        this.appId = appId;
        this.sink = sink;
    }

    /** Takes a copy of config. An auto-upload override, when set, is the opt-out state. */
    public synchronized void configure(@NonNull LogConfig config) {
        this.config = new LogConfig(config);
        AuthHeader auth = this.config.resolveSink();
        sink.configure(config.getTag(), config.getTag(), auth == null ? null : auth.getType(),
                auth instanceof ApiKeyHeader ? ((ApiKeyHeader) auth).getApiKey() : null);
        if (config.getAutoUploadOverride() != null) {
            optedOut = config.getAutoUploadOverride();
        } else {
            optedOut = !config.getDefaultUpload();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /** True while the opt-out is active: events are dropped, none is sent. */
    @Override
    public synchronized boolean isActive() {
        return optedOut;
    }

    @Override
    public synchronized boolean isStarted() {
        return started;
    }

    /** Lifts the opt-out: later events are sent. */
    @Override
    public synchronized void start() {
        optedOut = false;
    }

    @Override
    public synchronized void stop() {
        started = false;
        queue.clear();
    }

    /** Makes the opt-out active and drops the events not yet sent. */
    @Override
    public synchronized void flush() {
        optedOut = true;
        queue.clear();
    }

    @Override
    public synchronized void setDebug(boolean enabled) {
        debug = enabled;
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        started = enabled;
    }

    @Override
    public synchronized void addFilter(@NonNull ActionBase<?> action) {
        if (!started || optedOut) {
            return;
        }
        String invalid = action.invalidField();
        if (invalid != null) {
            CoreSingleton.getInstance().warn(TAG, "Action " + action.getCount() + " dropped: invalid " + invalid);
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("sessionId", sessionId);
            record.put("appId", appId);
            record.put("actionTypeId", action.getCount());
            record.put("kind", action.getKind().getLabel());
            if (advertisingId != null) {
                record.put("adId", advertisingId);
            }
            if (plugin != null) {
                record.put(plugin.getKind().getLabel(), plugin.toJson());
            }
            record.put(action.getKind().getLabel(), action.toJson());
            queue.add(record.toString());
        } catch (JSONException e) {
            CoreSingleton.getInstance().warn(TAG, "Action " + action.getCount() + " dropped: " + e);
            return;
        }
        if (queue.size() >= Math.max(1, config.getBatchSize())) {
            upload();
        }
    }

    /** Holds the advertising id sent with each event; a null id or a refused use clears it. */
    @Override
    public synchronized void setOption(String key, Boolean enabled) {
        advertisingId = (key != null && Boolean.TRUE.equals(enabled)) ? key : null;
    }

    @Override
    public synchronized <T extends ServiceInfoBase<?>> void addPlugin(T plugin) {
        this.plugin = plugin;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends ServiceInfoBase<?>> T getPlugin() {
        return (T) plugin;
    }

    private void upload() {
        if (debug) {
            CoreSingleton.getInstance().info(TAG, "Handing " + queue.size() + " actions to the upload library");
        }
        sink.send(config.getTag(), new ArrayList<>(queue));
        queue.clear();
    }
}
