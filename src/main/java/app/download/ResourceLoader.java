/*
 * Entry point for one loader group. The constructor wires the group's connection pool, config
 * holder, task registry, resource loader and executor. getFactory checks its inputs, creates the
 * HTTP cache on first use and returns one TaskFactory per spec id and URL, reusing it on later
 * calls. setConfig accepts only a non-null config carrying this group's name, and cancelAll passes
 * through to the task registry.
 */
package app.download;

import android.content.Context;

import app.concurrent.ExecutorFactory;
import app.loader.DownloadConfig;
import app.loader.RequestSpec;
import app.resource.ContextResourceLoader;
import app.sort.DownloadDirs;
import app.error3.InitError;
import dataloader.DataLoaderLogger;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Cache;
import okhttp3.ConnectionPool;

public class ResourceLoader {

    /**
     * Maps cacheKey strings to TaskFactory instances.
     */
    public final HashMap factories = new HashMap();
    public final Context context;
    public final LoaderGroup group;
    public static final String TAG = "d";


    public ResourceLoader(LoaderGroup group, Context context) {
        this.group = group;
        this.context = context;
        group.setConfigProvider(new ConnectionPool())
                .setConfigHolder(new ConfigHolder(context, group.getGroupName()))
                .setTaskRegistry(new TaskRegistry(group.getLock()))
                .setResourceLoader(new ContextResourceLoader(context, group.getGroupName()))
                .setExecutor(createExecutor());
    }


    /**
     * Example: spec id 7 and URL u give the key "7_" followed by u.toString(). Specs that share an
     * id and URL share a factory, even if their other fields differ.
     */
    public final String cacheKey(RequestSpec spec, URL url) {
        return spec.getId() + "_" + url.toString();
    }

    public synchronized void setConfig(DownloadConfig config) {
        if (config == null) {
            DataLoaderLogger.getInstance().error(TAG, "setConfig() called with null config.");
            throw new InitError("Cannot update with null configuration.");
        }
        // A config made for another group is rejected, so one group's settings cannot be stored
        // under another.
        if (!config.getGroupName().equals(group.getGroupName())) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "setConfig() actual group name(%s) != expected group name(%s).", config.getGroupName(), group.getGroupName());
            throw new InitError("Config object doesn't belong to this loader group. " +
                    "Call currentConfig() to get the current config object for this loader group.");
        }

        // ConfigHolder stores a copy of the config.
        group.getConfigHolder().setConfig(config);
    }

    public boolean cancelAll(boolean interruptIfRunning) {
        boolean result = group.getTaskRegistry().cancelAll(interruptIfRunning);
        DataLoaderLogger.getInstance().infoFormat(TAG, "Cancelled all background running tasks for loader group[%s] ? %b.", group.getGroupName(), result);
        return result;
    }


    public final ExecutorService createExecutor() {
        // LinkedBlockingQueue created without a capacity is unbounded.
        BlockingQueue queue = new LinkedBlockingQueue();
        return ExecutorFactory.newExecutor(queue);
    }

    public final Cache createHttpCache() {
        File cacheDir = DownloadDirs.Cache.getDir(context, group.getGroupName());
        // The maximum size is 102400 bytes, or 100 KiB.
        return new Cache(cacheDir, 102400L);
    }

    public final void initHttpCache() {
        // Only the first call creates the cache; later calls leave its directory and size as they
        // are.
        if (group.getHttpCache() == null) {
            Cache cache = createHttpCache();
            DataLoaderLogger.getInstance().infoFormat(TAG, "Http cache initialized in directory[%s] with size[%d] for loader group[%s]. Http cache location or size will remain unaffected from now on.", cache.directory().getAbsoluteFile(), cache.maxSize(), group.getGroupName());
            group.setHttpCache(cache);
        }
    }

    public app.loader.TaskFactory getFactory(RequestSpec requestSpec, URL certificateUrl) {
        // Both arguments are required because both go into the factory and its cache key.
        if (requestSpec == null || certificateUrl == null) {
            DataLoaderLogger.getInstance().error(TAG, "resourceUrl or certificateUrl is null.");
            throw new InitError("resourceUrl or certificateUrl cannot be null.");
        }
        RequestSpec immutableSpec = new RequestSpec(requestSpec);
        initHttpCache();
        String cacheKey = cacheKey(immutableSpec, certificateUrl);
        // Looked up by spec id and URL only, so an existing factory is returned even when other
        // fields of the spec differ.
        app.loader.TaskFactory taskFactory = (app.loader.TaskFactory) factories.get(cacheKey);

        if (taskFactory == null) {
            DataLoaderLogger.getInstance().debugFormat(TAG, "Creating a new task factory for loader group[%s] and caching with key[%s].", group.getGroupName(), cacheKey);
            taskFactory = new TaskFactory(group, immutableSpec, certificateUrl);
            factories.put(cacheKey, taskFactory);
        }

        return taskFactory;
    }

    public DownloadConfig getConfig() {
        return group.getConfigHolder().getConfig();
    }


}
