// Stand-in for the ad SDK's event that its loader hands a Callback (outside code); no caller reads a
// member.
package app.res2

class ResourceEvent
