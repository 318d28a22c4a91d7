// Stand-in for the ad SDK's request of a loader (outside code); no caller reads a member.
package app.dialog2

class ConnectRequest
