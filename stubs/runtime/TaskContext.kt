// Stand-in for the ad SDK's client of a load (outside code): the ad server's base URL the ad JSON
// is asked from (a local server in runs and tests).
package runtime

class TaskContext(val baseUrl: String)
