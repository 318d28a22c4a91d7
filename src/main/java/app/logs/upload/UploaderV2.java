package app.logs.upload;

import app.logs.common.LogConfig;
import okhttp3.ConnectionPool;

/** UploaderV1 that also heeds the runtime: nothing is sent once closed or with the tag's flag off. */
public class UploaderV2 extends UploaderV1 {
    public final RuntimeComponents components;

    public UploaderV2(RuntimeComponents components, LogConfig config, ConnectionPool connectionPool, RequestFactory requestFactory) {
        super(config, connectionPool, requestFactory);
        this.components = components;
    }

    @Override
    public boolean canUpload() {
        FlagStore flags = components.getFlags();
        return super.canUpload() && !components.isClosed() && (flags == null || flags.isEnabledFor(config.getTag()));
    }
}
