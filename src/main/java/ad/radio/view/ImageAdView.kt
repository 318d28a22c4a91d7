/*
 * Wraps a single ImageView in a FrameLayout that shows an image from a stored url, with background
 * colour and transparency kept per ItemState (normal, disabled, pressed). applyAttributes copies
 * RadioAttributes into the sizing fields, scale type and the StyleMap, then builds the state-list
 * background; NORMAL must be stored first because the other states fall back to its values.
 * setEnabled and setPressed reapply alpha from the matching state's transparency. Attaching starts
 * the image load, and a touch-exploration listener set up after the loader's callback is removed
 * on detach.
 */
package ad.radio.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import app.dialog2.HexColor
import app.dialog3.SurveyResultListener
import resources.CheckImageResources
import util.AccessibilityHelper
import util.ImageLoaderHolder
import util.MathUtils
import util.Ratio
import util.SizeSpec

class ImageAdView(context: Context) : FrameLayout(context, null), ViewElement, SurveyResultListener {
    override var originalTag: String? = null
    override var specifiedSize: SizeSpec? = null
    override var specifiedRatio: Ratio? = null
    internal val content: ImageView
    var imageGravity: Int = Gravity.CENTER
        set(value) {
            field = value
            (content.layoutParams as? LayoutParams)?.gravity = value
        }
    var selectionMode: Boolean = false
    var aspectRatio: SizeSpec? = null
    internal var url: Any? = null
    /**
     * Per-state attribute maps, written by setStyle in applyStateAttributes and read by
     * stylesForState.
     */
    private var styles: StyleMap = StyleMap(LinkedHashMap(), LinkedHashMap(), LinkedHashMap())
    private var imageScaleType: ScaleType = ScaleType.CENTER_CROP
    private var touchListener: AccessibilityManager.TouchExplorationStateChangeListener? = null

    /**
     * Falls back to black at opacity 100 while NORMAL has no background stored, which is the case
     * on the first applyStateAttributes call.
     */
    private val normalBackgroundColor: HexColor
        get() = styles.stylesForState(ItemState.NORMAL)?.get(
            ElementType.AttributeKey.BACKGROUND_COLOR,
        )?.let { it as? ColorStateDrawable }?.currentColor()
            ?: HexColor.fromRgb("#000000", 100)

    /**
     * Zero when NORMAL has no transparency yet, so a first NORMAL call with no value stores 0.
     */
    private val normalTransparency: Int
        get() = styles.stylesForState(ItemState.NORMAL)
            ?.get(ElementType.AttributeKey.TRANSPARENCY) as? Int
            ?: 0

    val drawable: Drawable? get() = content.drawable

    val scaleType: ScaleType
        get() = content.scaleType

    fun updateBackground() {
        // A negative attribute means that state must be absent, so the normal and disable sets
        // exclude pressed.
        val normal = intArrayOf(
            -android.R.attr.state_pressed,
            android.R.attr.state_enabled,
        )
        val disable = intArrayOf(
            -android.R.attr.state_pressed,
            -android.R.attr.state_enabled,
        )
        val press = intArrayOf(
            android.R.attr.state_pressed,
            android.R.attr.state_enabled,
        )
        val result = StateListDrawable()
        // Throws unless applyStateAttributes has already stored a NORMAL background, so call this
        // only after applyAttributes or a NORMAL applyStateAttributes.
        val normalBg = styles.stylesForState(ItemState.NORMAL)!!
            .get(ElementType.AttributeKey.BACKGROUND_COLOR) as ColorStateDrawable
        result.addState(normal, normalBg)
        val disableStyle = styles.stylesForState(ItemState.DISABLE)
        // With no DISABLE or PRESS style, the normal drawable instance is reused for that state.
        if (disableStyle.isNullOrEmpty()) {
            result.addState(
                disable,
                normalBg,
            )
        } else {
            result.addState(
                disable,
                disableStyle[ElementType.AttributeKey.BACKGROUND_COLOR] as ColorStateDrawable,
            )
        }
        val pressStyle = styles.stylesForState(ItemState.PRESS)
        if (pressStyle.isNullOrEmpty()) {
            result.addState(
                press,
                normalBg,
            )
        } else {
            result.addState(
                press,
                pressStyle[ElementType.AttributeKey.BACKGROUND_COLOR] as ColorStateDrawable,
            )
        }
        background = result
    }

    fun applyTransparency(state: ItemState) {
        // An absent or empty map leaves alpha unchanged; otherwise the stored percentage maps to
        // alpha 1 − t/100, e.g. 30 gives 0.7.
        styles.stylesForState(state)?.takeIf { it.isNotEmpty() }?.let {
            alpha = (1 - (it[ElementType.AttributeKey.TRANSPARENCY] as Int).toFloat() / 100)
        }
    }

    init {
        // Zero-by-zero params give the view layout params before any parent assigns its own.
        layoutParams = ViewGroup.LayoutParams(0, 0)
        content = ImageView(context)
        content.setBackgroundColor(Color.TRANSPARENT)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun applyAttributes(attributes: RadioAttributes) {
        this.originalTag = attributes.tag
        val fixedSize = attributes.fixedSize
        this.specifiedSize = fixedSize
        val relativeSize = attributes.relativeSize
        this.specifiedRatio = relativeSize
        // Writes into the same Ratio object held by attributes; throws if relativeSize is null
        // while a dimension is missing.
        if (!attributes.hasWidth()) {
            specifiedRatio!!.width = 1f
        }
        if (!attributes.hasHeight()) {
            specifiedRatio!!.height = 1f
        }
        this.aspectRatio = attributes.aspectRatio
        this.imageScaleType = attributes.contentMode
        content.setScaleType(imageScaleType)
        // A null url keeps whatever url was stored before.
        attributes.url?.let { this.url = it }
        applyStateAttributes(attributes, ItemState.NORMAL)
        attributes.disableState?.let {
            applyStateAttributes(it, ItemState.DISABLE)
        }
        attributes.pressState?.let {
            applyStateAttributes(it, ItemState.PRESS)
        }
        val transparency = attributes.transparency ?: 0
        // Values outside 0..100 leave alpha as it was.
        if (transparency in 0..100) {
            alpha = (1 - transparency.toFloat() / 100)
        }
        isEnabled = attributes.enabled
        setVisibility(attributes.visibility)
        contentDescription = attributes.imageDescription
        isFocusable = contentDescription.isNotEmpty()
        updateBackground()
        // Alpha is then overwritten from the state's stored transparency; the assignment above
        // survives only when the view is disabled and no DISABLE style exists.
        applyTransparency(
            when (isEnabled) {
                true -> ItemState.NORMAL
                else -> ItemState.DISABLE
            },
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // If the DISABLE map is empty, disabling keeps the current alpha.
        applyTransparency(if (enabled) ItemState.NORMAL else ItemState.DISABLE)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Releasing a press applies NORMAL transparency even when the view is disabled.
        applyTransparency(if (pressed) ItemState.PRESS else ItemState.NORMAL)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        url?.let { url ->
            (url as? String)?.let { setImage(it) } ?: ImageLoaderHolder.ImageLoader.clear(content)
        }
    }

    override fun onDetachedFromWindow() {
        // Drops the listener first so the accessibility manager no longer references this view.
        unregisterTouchExplorationListener()
        super.onDetachedFromWindow()
    }

    /**
     * Sets image from url
     */
    private fun setImage(url: String) {
        // The view is made unclickable while a load is outstanding, and any earlier listener is
        // removed so at most one stays registered.
        unregisterTouchExplorationListener()
        isClickable = false
        ImageLoaderHolder.ImageLoader.load(
            content,
            url,
            imageScaleType,
        ) {
            post {
                // Tapping retries the same url; setOnClickListener also turns clickable back on.
                setOnClickListener {
                    setImage(url)
                }
                registerTouchExplorationListener()
                when (AccessibilityHelper.isScreenReaderEnabled(context)) {
                    true -> {
                        // Undoes the clickable flag set by setOnClickListener, so with a screen
                        // reader the view stays blank and untappable.
                        isClickable = false
                        ImageLoaderHolder.ImageLoader.clear(content)
                    }
                    false -> showPlaceholder()
                }
            }
        }
    }

    fun showPlaceholder() {
        // The placeholder uses CENTER_INSIDE; imageScaleType is only passed to the loader on the
        // next setImage.
        content.setScaleType(ScaleType.CENTER_INSIDE)
        content.setImageResource(CheckImageResources.placeholder)
    }

    fun registerTouchExplorationListener() {
        unregisterTouchExplorationListener()
        // Keeps the same split as setImage's callback as screen-reader state changes: cleared and
        // untappable when on, placeholder and tappable when off.
        touchListener = AccessibilityManager.TouchExplorationStateChangeListener {
            AccessibilityHelper.isScreenReaderEnabled(context).let { enabled ->
                when (enabled) {
                    true -> {
                        isClickable = false
                        ImageLoaderHolder.ImageLoader.clear(content)
                    }
                    false -> {
                        isClickable = true
                        showPlaceholder()
                    }
                }
            }
        }.also {
            AccessibilityHelper.getAccessibilityManager(context)?.addTouchExplorationStateChangeListener(it)
        }
    }

    /**
     * In selection mode a FIT_CENTER image is scaled to the available width at its aspect ratio,
     * or to the available height when that would overflow.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (selectionMode && content.scaleType == ScaleType.FIT_CENTER) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            // 0x3FFFFFFF is the largest size a MeasureSpec can hold
            content.measure(
                MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0x3FFFFFFF, MeasureSpec.AT_MOST),
            )
            var width = content.measuredWidth
            var height = content.measuredHeight
            // A zero dimension skips scaling and the child is measured at exactly the zero size.
            if (width != 0 && height != 0) {
                // Dividing by the gcd reduces the size to its ratio, e.g. 400×300 becomes 4:3.
                val d = MathUtils.gcd(width, height)
                val ratioWidth = (width / d).toFloat()
                val ratioHeight = (height / d).toFloat()
                // Scaling to the full width first: with 4:3 and widthSize 800, coeff 200 gives
                // 800×600.
                val coeff = widthSize / ratioWidth
                val fitWidth = coeff * ratioWidth
                val fitHeight = coeff * ratioHeight
                if (!(fitWidth > widthSize) && !(fitHeight > heightSize)) {
                    width = SizeSpec.roundToPx(fitWidth)
                    height = SizeSpec.roundToPx(fitHeight)
                } else {
                    // If that overflows, e.g. heightSize 500, height drives the scale: 500/3 ≈
                    // 166.7 gives about 667×500.
                    val newCoeff = heightSize / ratioHeight
                    width = SizeSpec.roundToPx(ratioWidth * newCoeff)
                    height = SizeSpec.roundToPx(newCoeff * ratioHeight)
                }
            }
            content.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
            )
            // This view takes all offered space while the child keeps the fitted size.
            setMeasuredDimension(widthSize, heightSize)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun unregisterTouchExplorationListener() {
        touchListener?.let {
            AccessibilityHelper.getAccessibilityManager(context)?.removeTouchExplorationStateChangeListener(it)
            touchListener = null
        }
    }

    fun applyStateAttributes(
        attrs: RadioAttributes,
        state: ItemState,
    ) {
        // Missing or out-of-range values, e.g. 150, fall back to NORMAL's transparency.
        val transparency = attrs.transparency ?: normalTransparency
        val tpValue = if (transparency in 0..100) transparency else normalTransparency
        styles.setStyle(
            state,
            ElementType.AttributeKey.TRANSPARENCY,
            tpValue,
        )
        val backgroundColor = attrs.backgroundColor ?: normalBackgroundColor
        // A given backgroundTransparency always wins; otherwise NORMAL uses its colour's own
        // opacity, while other states take NORMAL's opacity even when they supply a colour.
        val opacity = attrs.backgroundTransparency ?: when (state) {
            ItemState.NORMAL -> backgroundColor.opacity
            else -> normalBackgroundColor.opacity
        }
        val vociDrawable = ColorStateDrawable(0)
        vociDrawable.applyColor(
            HexColor.fromRgb(
                backgroundColor.rgb,
                opacity,
            ),
        )
        // Each call stores a new drawable, replacing this state's previous background;
        // updateBackground must run again to show it.
        styles.setStyle(
            state,
            ElementType.AttributeKey.BACKGROUND_COLOR,
            vociDrawable,
        )
    }

    override fun onResult(visibility: ElementType.AttributeValue) {
        // Any value other than these three leaves visibility unchanged.
        val viewVisibility = when (visibility) {
            ElementType.AttributeValue.VISIBLE -> VISIBLE
            ElementType.AttributeValue.INVISIBLE -> INVISIBLE
            ElementType.AttributeValue.GONE -> GONE
            else -> return
        }
        this.visibility = viewVisibility
    }
}
