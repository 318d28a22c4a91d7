/*
 * Bundles the shared parts of the library, including config store, storage, per-tag queue
 * registry, settings, flags, a dispatch executor and the connection pool, so that tasks such as
 * DispatchTask can reach them through one reference. Each setter returns the same object so setup
 * can be chained, and a getter returns null for any part that was never set. A closed flag records
 * shutdown and is kept in an AtomicBoolean so any thread can read it without a lock.
 */
package app.logs.upload;

import java.util.concurrent.atomic.AtomicBoolean;

import app.logs.data.LogSettings;
import okhttp3.ConnectionPool;

/**
 * Class that simply holds references to each library component.
 */
public class RuntimeComponents {
    public ConnectionPool connectionPool;
    public ConfigStore configStore;
    public Storage storage;
    public QueueRegistry queueRegistry;
    public LogSettings settings;
    public FlagStore flags;
    /**
     * A single executor held apart from the per-tag executors in queueRegistry.
     */
    public TaskExecutor dispatchQueue;
    public AtomicBoolean closed = new AtomicBoolean(false);

    public FlagStore getFlags() {
        return flags;
    }

    /**
     * Returns this so that set calls can be chained during setup.
     */
    public RuntimeComponents setFlags(FlagStore flags) {
        this.flags = flags;
        return this;
    }

    public RuntimeComponents setConfigStore(ConfigStore configStore) {
        this.configStore = configStore;
        return this;
    }

    public RuntimeComponents setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public RuntimeComponents setQueueRegistry(QueueRegistry queueRegistry) {
        this.queueRegistry = queueRegistry;
        return this;
    }

    public RuntimeComponents setDispatchQueue(TaskExecutor dispatchQueue) {
        this.dispatchQueue = dispatchQueue;
        return this;
    }

    public RuntimeComponents setSettings(LogSettings settings) {
        this.settings = settings;
        return this;
    }

    public RuntimeComponents setConnectionPool(ConnectionPool connectionPool) {
        this.connectionPool = connectionPool;
        return this;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public Storage getStorage() {
        return storage;
    }

    public QueueRegistry getQueueRegistry() {
        return queueRegistry;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public LogSettings getSettings() {
        return settings;
    }

    public TaskExecutor getDispatchQueue() {
        return dispatchQueue;
    }

    /**
     * Only marks the components as closed. It does not stop the queues or the connection pool, and
     * nothing ever sets the flag back.
     */
    public void close() {
        closed.set(true);
    }

    /**
     * Reads the atomic flag, so a call to close on another thread is seen here.
     */
    public boolean isClosed() {
        return closed.get();
    }
}
