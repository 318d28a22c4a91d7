/*
 * Holds the collaborators shared by one loader group: config holder, connection pool, HTTP cache,
 * task registry, executor and resource loader. They are set through chainable setters and read by
 * tasks and factories. Only the group name is fixed at construction. Every other field stays null
 * until its setter runs. In ResourceLoader, the constructor sets all of them except the HTTP
 * cache, which initHttpCache sets later.
 */
package app.download;

import app.resource.ResourceLoaderApi;
import version.GroupHolder;

import java.util.concurrent.ExecutorService;

import okhttp3.Cache;
import okhttp3.ConnectionPool;

public class LoaderGroup implements GroupHolder {
    /**
     * ResourceLoader hands this monitor to the TaskRegistry it creates for the group.
     */
    public final Object lock = new Object();
    public final String groupName;
    public ConfigHolder configHolder;
    /**
     * Holds the okhttp ConnectionPool; DownloadTask passes it to each new DataLoader.
     */
    public ConnectionPool configProvider;
    /**
     * Stays null until ResourceLoader.initHttpCache sets it, and that only happens while it is
     * still null.
     */
    public Cache httpCache;
    public TaskRegistry taskRegistry;
    public ExecutorService executor;
    public ResourceLoaderApi resourceLoader;

    public LoaderGroup(String groupName1) {
        groupName = groupName1;
    }


    public ResourceLoaderApi getResourceLoader() {
        return resourceLoader;
    }

    public LoaderGroup setTaskRegistry(TaskRegistry taskRegistry) {
        this.taskRegistry = taskRegistry;
        return this;
    }

    public LoaderGroup setResourceLoader(ResourceLoaderApi resourceLoaderApi) {
        this.resourceLoader = resourceLoaderApi;
        return this;
    }

    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    public Cache getHttpCache() {
        return httpCache;
    }

    public ConnectionPool getConfigProvider() {
        return configProvider;
    }

    public Object getLock() {
        return lock;
    }

    public TaskRegistry getTaskRegistry() {
        return taskRegistry;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public LoaderGroup setExecutor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }

    public LoaderGroup setHttpCache(Cache httpCache) {
        this.httpCache = httpCache;
        return this;

    }

    public LoaderGroup setConfigProvider(ConnectionPool configProvider) {

        this.configProvider = configProvider;
        return this;
    }

    public LoaderGroup setConfigHolder(ConfigHolder configHolder) {
        this.configHolder = configHolder;
        return this;
    }

}
