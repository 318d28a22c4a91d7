// Stand-in for the ad SDK's kind of hide request (outside code).
package ad.view

enum class HideType {
    Unknown,
    TemporaryHide,
    PermanentHide,
}
