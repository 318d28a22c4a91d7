package ad.radio.view

import util.Ratio
import util.SizeSpec

/**
 * An element with its own size or ratio, which a container may reset (-1) for its children.
 */
interface SpecifiedView {
    val specifiedSize: SizeSpec?
    val specifiedRatio: Ratio?
}
