// Stand-in for the ad SDK's device that DeviceEventListener is told about (outside code); no
// caller reads a member.
package app.ads

class Device
