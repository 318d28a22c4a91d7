/*
 * Caches one DataLoaderService per group name, building a DataLoaderImpl around a new LoaderGroup
 * the first time a group is asked for and returning that same instance on later calls. Group names
 * are checked against a character pattern before any lookup, and a bad name is logged and rejected
 * with a NetworkException.
 */
package dataloader;

import download.impl.DataLoaderImpl;

import error.NetworkException;

import app.download.LoaderGroup;

import java.util.HashMap;
import java.util.Map;

public class DataLoaderPool {

    public static final String TAG = "DataLoaderPool";

    public static final DataLoaderPool INSTANCE = new DataLoaderPool();

    /**
     * Plain HashMap guarded only by getDataLoader being synchronized, so code that touches this
     * public field directly does not hold that lock.
     */
    public Map<String, DataLoaderService> loaders = new HashMap<>();

    public static DataLoaderPool getInstance() {
        return DataLoaderPool.INSTANCE;
    }

    public final boolean isValidGroupName(String groupName) {
        // Needs at least one character, each a letter, digit, hyphen, underscore or dot; e.g.
        // "media-v2" passes, while "a b" fails on the space and null fails before matching.
        return groupName != null && groupName.matches("^[-0-9a-zA-Z_.]+$");
    }

    /**
     * Synchronized so that two threads asking for the same unseen group cannot both build and
     * store a loader; the check and the put happen under one lock.
     */
    public synchronized DataLoaderService getDataLoader(String groupName) {

        if (!isValidGroupName(groupName)) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "dataLoader(groupName) called with invalid groupName: %s", groupName);
            throw new NetworkException("groupName must be not-null and must match, ^[-0-9a-zA-Z_.]+$");
        }
        DataLoaderService service = loaders.get(groupName);
        if (service != null) {
            return service;
        }
        DataLoaderService loader = new DataLoaderImpl( new LoaderGroup(groupName));

        loaders.put(groupName, loader);

        return loader;
    }
}
