// Stand-in for the ad SDK's failed loader state (outside code): a loader whose state is one is not
// reused from AdLoaderCache.
package app.callbacks

interface ErrorState : DeviceEventListener
