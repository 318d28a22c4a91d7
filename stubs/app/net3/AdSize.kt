// Stand-in for the ad SDK's ad size (outside code): width and height, set in a chain.
package app.net3

class AdSize {
    var width = 0
        private set
    var height = 0
        private set

    fun width(width: Int): AdSize = apply { this.width = width }

    fun height(height: Int): AdSize = apply { this.height = height }
}
