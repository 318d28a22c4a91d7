// Stand-in for the ad SDK's display mode of an ad request (outside code); only the default that
// AdSettings starts with.
package adparams

enum class ColumnAssignments {
    DEFAULT,
}
