package network;

public interface NetworkMonitor {
    boolean isConnected();
}
