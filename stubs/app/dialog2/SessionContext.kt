// Stand-in for the ad SDK's load parameters (outside code): the size to load images at.
package app.dialog2

class SessionContext(val width: Int, val height: Int)
