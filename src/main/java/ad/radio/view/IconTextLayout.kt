package ad.radio.view

import ad.radio.view.CheckableView.IconPosition
import ad.radio.view.CheckableView.ImagePosition
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import util.MathUtils
import util.SizeSpec

/**
 * Component used to assist the button in the layout of icon/image/text combinations.
 */
internal class IconTextLayout(val icon: ImageView, val textView: TextView, val imageView: ImageAdView, val params: ButtonLayout) : SurfaceSizer {
    companion object {
        const val SpaceBetweenElements = 4  // Measured in dp
    }

    /** The amount of space to leave below the icon before the next element. */
    val topOffset by lazy {
        // Lazy values are computed once, so later changes to the position insets or gap are
        // not reflected.
        val icon = params.iconPosition.iconInsets
        icon.bottom + dpToPx(params.gap)
    }

    /**
     * Also computed once. It is the content bottom inset plus the spacing, reserved below the
     * content in every measure and layout.
     */
    val bottomOffset by lazy {
        val content = params.iconPosition.contentInsets
        content.bottom + dpToPx(params.gap)
    }

    /** Perform a layout of the elements, using the view bounds as provided. */
    override fun configure(left: Int, top: Int, right: Int, bottom: Int) {
        // Only this exact instance (compared by reference) selects the stacked layout; every other
        // position goes inline, which ignores left and right.
        if (params.iconPosition === IconPosition.BOTTOM) {
            layoutStacked(left, top, right, bottom)
        } else {
            layoutInline(top, bottom)
        }
    }

    override fun selectSize(widthSpec: Int, heightSpec: Int): Size {
        // The icon is measured first on every path, at exactly its layout params size, so both
        // layouts can read its measured size; the incoming specs never affect it.
        icon.measure(
                View.MeasureSpec.makeMeasureSpec(icon.layoutParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(icon.layoutParams.height, View.MeasureSpec.EXACTLY))
        val aspectRatio = imageView.aspectRatio
        return when {
            // An aspect ratio takes precedence over a specified size; with neither, the size is
            // derived from the content.
            aspectRatio != null && aspectRatio.isSet() -> measureContent(widthSpec, heightSpec)
            imageView.specifiedSize?.isSet() == true -> measureFixed(widthSpec, heightSpec)
            else -> measureContent(widthSpec, heightSpec)
        }
    }

    /** Scale the dimension by the provided multiplier. */
    private fun scaleDimension(multiplier: Float, dimension: Int): Int {
        // Multipliers above 1 are clamped, so the result never exceeds the dimension. For example,
        // 0.5 of 200 gives 100, and 1.5 of 200 gives 200. A zero or negative product gives 0.
        val m = if (multiplier > 1f) 1f else multiplier
        val scaled = dimension * m
        return when {
            scaled > 0f -> SizeSpec.roundToPx(scaled)
            else -> 0
        }
    }

    /** Convenience method to scale the provided measurement from device-independent to pixel units. */
    private fun dpToPx(dp: Int) = SizeSpec.toPx(dp)

    /**
     * Fit the image to the available size.
     *
     * @param size the available size
     *
     * @return the best fit size
     */
    private fun fitToRatio(size: Size): Size {
        val r = imageView.aspectRatio
        when {
            r != null && r.isSet() -> {
                // Reduce the ratio by its gcd first, so 32:18 is handled as 16:9.
                val gcd = MathUtils.gcd(r.width, r.height)
                val ratioX = r.width / gcd
                val ratioY = r.height / gcd
                // The width starts as the full available width, and the height follows the ratio.
                // With 320x100 and 16:9, h = 180 exceeds 100, so the size is refit by height to
                // about 177.8x100 before rounding.
                var w = ratioX * (size.width.toFloat() / ratioX)
                var h = ratioY * (size.width.toFloat() / ratioX)
                if (w > size.width || h > size.height) {
                    val heightScale = size.height.toFloat() / ratioY
                    w = heightScale * ratioX
                    h = heightScale * ratioY
                }
                return Size(SizeSpec.roundToPx(w), SizeSpec.roundToPx(h))
            }
            // Each axis is scaled on its own by its ratio, capped at 1. An ignored axis is 0.
            imageView.specifiedRatio != null && imageView.specifiedRatio?.isSet() == true -> {
                val r = imageView.specifiedRatio!!

                return Size(
                        if (params.ignoreWidth) 0 else scaleDimension(
                                r.width, size.width),
                        if (params.ignoreHeight) 0 else scaleDimension(
                                r.height,
                                size.height))
            }

            else -> return Size(if (params.ignoreWidth) 0 else scaleDimension(1f, size.width),
                    if (params.ignoreHeight) 0 else scaleDimension(1f, size.height))
        }
    }

    /**
     * Work out the space left for the image once padding, insets, the text and the gap are removed.
     * A size or ratio from the params replaces a measure spec that is not exact.
     */
    private fun computeContentSize(widthMeasureSpec: Int, heightMeasureSpec: Int, textWidth: Int, textHeight: Int): Size {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        val insets = params.iconPosition.contentInsets
        val horizontalPadding = params.paddingLeft + params.paddingRight + insets.left + insets.right
        // The bottom uses bottomOffset (content bottom inset plus spacing), not the plain bottom
        // inset.
        val verticalPadding = params.paddingTop + params.paddingBottom + insets.top + bottomOffset
        val contentSize = params.sizeSpec
        val contentRatio = params.ratio
        // Only a spec that is not EXACTLY is replaced. A fixed content size wins over a content
        // ratio. For example, a spec size of 300 with width ratio 0.5 gives 150.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            if (contentSize != null && contentSize.width >= 0) {
                width = contentSize.width
            } else if (contentRatio != null && contentRatio.width >= 0) {
                width = SizeSpec.roundToPx(width * contentRatio.width)
            }
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            if (contentSize != null && contentSize.height >= 0) {
                height = contentSize.height
            } else if (contentRatio != null && contentRatio.height >= 0) {
                height = SizeSpec.roundToPx(height * contentRatio.height)
            }
        }
        val result: Size
        // Beside placement takes the text and gap from the width; otherwise they come from the
        // height. Both results are floored at 0.
        if (params.imagePosition === ImagePosition.LEFT) {
            val gap = horizontalGap
            result = Size(Math.max(width - horizontalPadding - (textWidth + gap), 0),
                    Math.max(height - verticalPadding, 0))
        } else {
            val gap = verticalGap
            result = Size(Math.max(width - horizontalPadding, 0),
                    Math.max(height - verticalPadding - (textHeight + gap), 0))
        }
        return result
    }

    private fun layoutInline(top: Int, bottom: Int) {
        val pl = params.paddingLeft
        val pt = params.paddingTop
        val pb = params.paddingBottom
        val insets = params.iconPosition
        val height = bottom - top - pb - pt
        val iconWidth = icon.measuredWidth
        val iconHeight = icon.measuredHeight
        // Lay out the icon, if appropriate.
        val iconLeft = pl + insets.iconInsets.left
        // Centre the icon vertically within the padded height.
        val iconTop = pt + (height - iconHeight) / 2
        icon.layout(iconLeft, iconTop, iconWidth + iconLeft, iconHeight + iconTop)

        // Lay out the content.
        val imageWidth = imageView.measuredWidth
        val imageHeight = imageView.measuredHeight
        val textWidth = textView.measuredWidth
        val textHeight = textView.measuredHeight
        val contentInsets = insets.contentInsets
        val wl = pl + contentInsets.left
        when (params.imagePosition) {
            ImagePosition.LEFT -> {
                val imageLeft = pl + insets.contentInsets.left
                val imageTop = pt + (height - imageHeight) / 2
                imageView.layout(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight)

                // This uses imageView.right, so the image must be laid out before the text.
                val textLeft = imageView.right + horizontalGap
                val textTop = pt + (height - textHeight) / 2
                textView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight)
            }
            ImagePosition.BOTTOM, ImagePosition.TOP -> {
                val hg = verticalGap
                val fh = imageHeight + hg + textHeight
                // Centre the combined block of image, gap and text within the padded height.
                val top = pt + (height - fh) / 2
                if (params.imagePosition === ImagePosition.BOTTOM) {
                    textView.layout(wl, top, wl + textWidth, top + textHeight)
                    // This reads textView.bottom, so the text must be laid out first.
                    val it = textView.bottom + hg
                    imageView.layout(wl, it, wl + imageWidth, it + imageHeight)
                } else {
                    imageView.layout(wl, top, wl + imageWidth, top + imageHeight)
                    val tt = imageView.bottom + hg
                    textView.layout(wl, tt, wl + textWidth, tt + textHeight)
                }
            }
        }
    }

    /**
     * The spacing between the side of the image and the side of the text.
     *
     * @return the horizontal gap
     */
    private val horizontalGap: Int
        get() = if (textView.text.isEmpty()) 0 else dpToPx(SpaceBetweenElements)

    /**
     * Process the measure call where the image/icon size is predetermined in some way.
     *
     * @param widthMeasureSpec the width measurement spec
     * @param heightMeasureSpec the height measurement spec
     *
     * @return the calculated size
     */
    private fun measureFixed(widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // This is reached only when selectSize found specifiedSize set, so the non-null assertions
        // hold on that path.
        val adWidth = imageView.specifiedSize!!.width
        val adHeight = imageView.specifiedSize!!.height

        imageView.measure(View.MeasureSpec.makeMeasureSpec(adWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(adHeight, View.MeasureSpec.EXACTLY))
        val beside = params.imagePosition === ImagePosition.LEFT
        var hGap = 0
        var vGap = 0
        if (beside) {
            // The fixed image width is folded into the gap, so the text space excludes both the
            // image and the spacing.
            hGap = adWidth + horizontalGap
        } else {
            vGap = adHeight + verticalGap
        }
        val bounds = computeAvailableSize(width, height, hGap, vGap)

        // Measure the text
        textView.measure(View.MeasureSpec.makeMeasureSpec(bounds.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(bounds.height, View.MeasureSpec.AT_MOST))
        val textWidth = textView.measuredWidth
        val textHeight = textView.measuredHeight

        val insets = params.iconPosition.contentInsets
        val result: Size
        if (beside) {
            val endOffset = insets.top + bottomOffset
            val actualWidth = insets.left + hGap + textWidth + insets.right
            // Side by side, the taller of image and text sets the height.
            val actualHeight = endOffset + Math.max(adHeight, textHeight)
            result = Size(actualWidth, actualHeight)
        } else {
            val w = insets.left + insets.right
            val actualWidth = Math.max(
                    adWidth + w, textWidth + w)

            val actualHeight = insets.top + vGap + textHeight + bottomOffset
            result = Size(actualWidth, actualHeight)
        }

        return result
    }

    /**
     * Calculate the text size to use based on the width provided and the horizontal gap in use.
     *
     * @param containerWidth the width available to text and image combined
     * @param hGap the horizontal space between the end of the image and the text field
     */
    private fun computeAvailableSize(containerWidth: Int, containerHeight: Int, hGap: Int, vGap: Int): Size {
        val text = textView.text
        // Empty text gets zero space, and horizontalGap and verticalGap are also 0 then, so no
        // spacing is reserved.
        if (text.isEmpty()) {
            return Size(0, 0)
        }

        // Figure out the most space the text could occupy.
        val insets = params.iconPosition.contentInsets

        // For example, a 200 container with padding 8+8, insets 4+4 and hGap 0 leaves 176, floored
        // at 0.
        val width = containerWidth - params.paddingLeft - params.paddingRight
        val height = containerHeight - params.paddingTop - params.paddingBottom
        val w = Math.max(width - insets.left - hGap - insets.right, 0)
        val h = Math.max(height - insets.top - vGap - bottomOffset, 0)

        return Size(w, h)
    }

    /**
     * The spacing between the bottom (or top) of the image and the top (or bottom) of the text.
     *
     * @return the vertical gap
     */
    private val verticalGap: Int
        get() = if (textView.text.isEmpty()) 0 else dpToPx(SpaceBetweenElements)

    /**
     * Process the measure call where the image/icon size is based on the size of the content.
     *
     * @param widthMeasureSpec width measurement spec
     * @param heightMeasureSpec height measurement spec
     *
     * @return the measured size
     */
    private fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        val beside = params.imagePosition === ImagePosition.LEFT
        var hGap = 0
        var vGap = 0
        if (beside) {
            hGap = horizontalGap
        } else {
            vGap = verticalGap
        }
        val bounds = computeAvailableSize(width, height, hGap, vGap)

        // Measure the text
        textView.measure(View.MeasureSpec.makeMeasureSpec(bounds.width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(bounds.height, View.MeasureSpec.AT_MOST))
        val textWidth = textView.measuredWidth
        val textHeight = textView.measuredHeight

        // Measure the image
        val size = computeContentSize(widthMeasureSpec, heightMeasureSpec, textWidth, textHeight)
        // Force image to not exceed some multiplier of it's ratio.

        val fixed = fitToRatio(size)
        imageView.measure(View.MeasureSpec.makeMeasureSpec(fixed.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(fixed.height, View.MeasureSpec.EXACTLY))

        val insets = params.iconPosition.contentInsets
        val result: Size
        if (beside) {
            val actualWidth = insets.left + fixed.width + hGap + textWidth + insets.right
            val actualHeight = insets.top + bottomOffset + Math.max(fixed.height, textHeight)
            result = Size(actualWidth, actualHeight)
        } else {
            val w = insets.left + insets.right
            val actualWidth = Math.max(fixed.width + w, textWidth + w)
            val actualHeight = insets.top + fixed.height + vGap + textHeight + bottomOffset
            result = Size(actualWidth, actualHeight)
        }
        return result
    }

    private fun layoutStacked(left: Int, top: Int, right: Int, bottom: Int) {
        val pl = params.paddingLeft
        val pt = params.paddingTop
        val pr = params.paddingRight
        val pb = params.paddingBottom
        val insets = params.iconPosition
        val width = right - left - pr - pl
        val height = bottom - top - pb - pt
        val iconWidth = icon.measuredWidth
        val iconHeight = icon.measuredHeight

        // Lay out the icon, if appropriate.
        val iconLeft = pl + (width - iconWidth) / 2
        // The icon sits at the bottom of the padded area, raised by topOffset.
        var iconTop = height - iconHeight
        iconTop -= topOffset
        icon.layout(iconLeft, pt + iconTop, iconWidth + iconLeft, pt + iconHeight + iconTop)

        // Lay out the content.
        val hg = verticalGap
        val textWidth = textView.measuredWidth
        val textHeight = textView.measuredHeight
        val imageWidth = imageView.measuredWidth
        val imageHeight = imageView.measuredHeight

        val contentInsets = insets.contentInsets
        // This is the free vertical space. For example, height 200, top inset 10, text 40, gap 8,
        // image 100 and bottomOffset 20 give 22, so the content starts 11 below the top inset. At
        // -30, the content moves up 30 and still ends bottomOffset above the padded bottom.
        val roughHeight = height - contentInsets.top - (textHeight + hg + imageHeight) - bottomOffset
        // Center the content when it fits, otherwise shift it up by the overflow.
        val wt = if (roughHeight >= 0) roughHeight / 2 else roughHeight
        val top = pt + contentInsets.top + wt
        when (params.imagePosition) {
            // BOTTOM puts the text above the image. Every other placement, LEFT included, stacks
            // the image above the text, each centred horizontally.
            ImagePosition.BOTTOM -> {
                val wl = pl + (width - textWidth) / 2
                textView.layout(wl, top, wl + textWidth, top + textHeight)
                val il = pl + (width - imageWidth) / 2
                val it = textView.bottom + hg
                imageView.layout(il, it, il + imageWidth, it + imageHeight)

            }
            else -> {
                val il = pl + (width - imageWidth) / 2
                imageView.layout(il, top, il + imageWidth, top + imageHeight)

                val tl = pl + (width - textWidth) / 2
                val tt = imageView.bottom + hg
                textView.layout(tl, tt, tl + textWidth, tt + textHeight)
            }
        }
    }
}
