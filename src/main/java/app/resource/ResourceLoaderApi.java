package app.resource;

import version.GroupHolder;

/**
 * The group's access to its application context.
 */
public interface ResourceLoaderApi extends GroupHolder {
}
