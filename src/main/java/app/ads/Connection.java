/*
 * Contract for one ad connection. request and execute take a SessionContext and return an untyped
 * Object. connect, disconnect, pause and destroy drive its lifecycle, and setState/getState hold a
 * DeviceEventListener. viewItem is the only request argument without a NotNull annotation.
 */
package app.ads;

import org.jetbrains.annotations.NotNull;

import adparams.ViewItem;
import app.callbacks.DeviceEventListener;
import app.dialog2.AdConfig;
import app.dialog2.ConnectRequest;
import app.dialog2.ResponseParam;
import app.dialog2.SessionContext;
import app.net3.AdSize;

public interface Connection {

    @NotNull
    Object execute(@NotNull ResponseParam responseParam, @NotNull SessionContext sessionContext);

    @NotNull
    String getName();

    @NotNull
    Object request(@NotNull ConnectRequest connectRequest, @NotNull SessionContext sessionContext, ViewItem viewItem, @NotNull AdSize adSize);

    void setState(@NotNull DeviceEventListener deviceEventListener);

    void setListener(@NotNull AdConfig.Creative creative);

    void destroy();

    void connect();

    void disconnect();

    boolean isConnected();

    void pause();

    DeviceEventListener getState();
}
