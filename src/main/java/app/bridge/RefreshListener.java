/*
 * Single-method callback that implementers use to react when a refresh is signalled.
 */
package app.bridge;

public interface RefreshListener {

    void onRefresh();
}
