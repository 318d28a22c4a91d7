/*
 * Declares what an implementation supplies for an SSLSocket: TLS setup with an OkHttp protocol
 * list, reading the selected protocol, and support and match checks.
 */
package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.jetbrains.annotations.NotNull;

import okhttp3.Protocol;

public interface SocketAdapter {
    void configureTls(@NotNull SSLSocket sslSocket, String str, @NotNull List<? extends Protocol> list);

    String getSelectedProtocol(@NotNull SSLSocket sslSocket);

    boolean isSupported();

    boolean matchesSocket(@NotNull SSLSocket sslSocket);
}
