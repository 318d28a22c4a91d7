package ad.radio.view

import util.Ratio
import util.SizeSpec

/**
 * Holds the size, spacing and placement of one button; sizeSpec and ratio may be null. Paddings are in px;
 * an ignored side gets no image size.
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
                        val radius: Int,
                        val paddingLeft: Int = 0,
                        val paddingTop: Int = 0,
                        val paddingRight: Int = 0,
                        val paddingBottom: Int = 0,
                        val ignoreWidth: Boolean = false,
                        val ignoreHeight: Boolean = false)
