package ad.radio.view

/**
 * Where a checkable element places its check icon and its image.
 */
object CheckableView {
    enum class IconPosition { LEFT, BOTTOM }

    enum class ImagePosition { LEFT, TOP, BOTTOM }
}
