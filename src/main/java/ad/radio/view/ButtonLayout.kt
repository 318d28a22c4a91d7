package ad.radio.view

import util.Ratio
import util.SizeSpec

/**
 * Holds the size, spacing and placement of one button; sizeSpec and ratio may be null.
 */
class ButtonLayout(val width: Int,
                        val height: Int,
                        val iconMargin: Int,
                        val gap: Int,
                        val iconPosition: CheckableView.IconPosition,
                        val imagePosition: CheckableView.ImagePosition,
                        val sizeSpec: SizeSpec?,
                        val ratio: Ratio?,
                        val isRounded: Boolean,
                        val isSelectable: Boolean,
                        val radius: Int)
