package ad.radio.view

import util.Ratio
import util.SizeSpec

/**
 * An element with its tag and its own size or ratio, which a container may reset (-1) for its
 * children.
 */
interface ViewElement {
    var originalTag: String?
    var specifiedSize: SizeSpec?
    var specifiedRatio: Ratio?

    /** This element when it has the tag, else null. */
    fun findByTag(tag: String): ViewElement? = if (tag == originalTag) this else null
}
