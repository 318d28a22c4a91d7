// Stand-in for the ad SDK's events of an ad's view (outside code).
package ad.view

enum class ViewEvent {
    READ,
    COMPLETE,
    TEMPORARY_HIDE,
    PERMANENT_HIDE,
}
