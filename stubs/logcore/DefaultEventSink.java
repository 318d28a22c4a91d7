// Stand-in for the action-log SDK's event sink (outside code): hands a batch of action-log records
// to the app's upload library (app/logs/upload), which keeps each record encrypted on the batch's
// tag until an upload to the tag's URL, with the app's API-key header, has taken it.
package logcore;

import java.util.List;

import app.logs.common.LogConfig;
import app.logs.upload.ConfigStore;
import app.logs.upload.Storage;

public class DefaultEventSink {

    /** Sends the tag's logs to url; the library's default config (crash reports) takes the same. */
    public void configure(String tag, String url, String headerName, String headerValue) {
        LogConfig config = new LogConfig().setTag(tag).setUrl(url).setNetworkInterceptor(chain -> chain.proceed(
                headerName == null || headerValue == null ? chain.request()
                        : chain.request().newBuilder().header(headerName, headerValue).build()));
        ConfigStore configs = LogCore.components().getConfigStore();
        configs.setConfig(config);
        configs.setConfig(config.setTag(configs.defaultTag));
    }

    /** Stores each record on the tag, then has every tag's stored logs dispatched. */
    public void send(String tag, List<String> records) {
        Storage storage = LogCore.components().getStorage();
        for (String record : records) {
            storage.addLog(tag, record);
        }
        LogCore.dispatch();
    }
}
