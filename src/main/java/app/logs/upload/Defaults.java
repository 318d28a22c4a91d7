/*
 * Holds shared constants: the UTF-8 charset that LogCipher uses to turn log text into bytes and to
 * count bytes, plus a check mode and a transport.
 */
package app.logs.upload;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.logging.interceptor.CheckMode;
import app.logs.common.DefaultTransport;
import app.logs.common.LogTransport;

public abstract class Defaults {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final CheckMode ENCRYPTION_CHECK = CheckMode.NO_CHECK;
    public static final LogTransport DEFAULT_TRANSPORT = DefaultTransport.INSTANCE;
}
