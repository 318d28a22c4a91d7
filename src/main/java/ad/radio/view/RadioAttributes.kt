/*
 * Turns one element's JSON attribute object into typed, checked properties, all computed once, in
 * declaration order, while the object is being constructed. Each property reads its key through
 * ElementType.AttributeKey.readFrom and a safe cast. A value of the wrong type, outside its
 * allowed range or failing a regex is treated as absent, and most properties then fall back to a
 * default. The disable and press state objects are parsed recursively into their own
 * RadioAttributes, while hasWidth and hasHeight re-read the held JSONObject each time they are
 * called.
 */
package ad.radio.view

import android.graphics.Typeface
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import app.dialog2.HexColor
import util.Ratio
import util.SizeSpec
import org.json.JSONArray
import org.json.JSONObject

class RadioAttributes(val attributes: JSONObject) {
    val tag = getMatchingStringAttribute(ElementType.AttributeKey.TAG, "^[A-Za-z0-9_-]+$".toRegex())
    val questionId = getMatchingStringAttribute(ElementType.AttributeKey.QID, "^[A-Za-z0-9_-]+$".toRegex())
    /**
     * A value of -1 means that axis was not set as a non-negative Int. A width given as a string
     * such as "50%" leaves this at -1 and sets relativeSize instead.
     */
    val fixedSize = SizeSpec(-1, -1).apply {
        getIntAttribute(ElementType.AttributeKey.WIDTH, 0..Int.MAX_VALUE)?.let { width = it }
        getIntAttribute(ElementType.AttributeKey.HEIGHT, 0..Int.MAX_VALUE)?.let { height = it }
    }

    /**
     * The percent sign is stripped and the number divided by 100, so "50%" gives 0.5. Because the
     * same WIDTH and HEIGHT keys feed fixedSize, each axis is set in at most one of the two.
     */
    val relativeSize = Ratio(-1F, -1F).apply {
        getMatchingStringAttribute(ElementType.AttributeKey.WIDTH, Ratio.PATTERN)?.let { width = it.replace("%", "").toFloat() / 100 }
        getMatchingStringAttribute(ElementType.AttributeKey.HEIGHT, Ratio.PATTERN)?.let { height = it.replace("%", "").toFloat() / 100 }
    }

    /**
     * Only the digits-colon-digits form is accepted, so "16:9" becomes SizeSpec(width = 16, height
     * = 9). Any other string, or a non-string value, yields null.
     */
    val aspectRatio = getMatchingStringAttribute(ElementType.AttributeKey.ASPECT_RATIO, "^[0-9]+:[0-9]+$".toRegex())
        ?.let { string -> string.split(":").let { SizeSpec(width = it[0].toInt(), height = it[1].toInt()) } }

    val size = getIntAttribute(ElementType.AttributeKey.SIZE, 0..Int.MAX_VALUE)
    /**
     * SIZE can be an Int, read by size, or a percent string, read here. For example, "25%" gives
     * 0.25 and "150%" gives 1F. A string that does not match Ratio.PATTERN also gives 1F, and a
     * missing or non-string value gives null.
     */
    val sizeRatio = getStringAttribute(ElementType.AttributeKey.SIZE)?.let { size ->
        when {
            Ratio.PATTERN.matches(size) -> if (size.replace("%", "").toFloat() in 0F..100F) size.replace("%", "").toFloat() / 100.0F else 1F
            else -> 1F
        }
    }

    val backgroundColor = getMatchingStringAttribute(ElementType.AttributeKey.BACKGROUND_COLOR, "^#[0-9a-fA-F]{6}$".toRegex())?.let { HexColor.fromRgb(it, 0) }
    /**
     * Transparency values are accepted only from 0 to 100 inclusive. Anything else, such as 120,
     * becomes null.
     */
    val backgroundTransparency = getIntAttribute(ElementType.AttributeKey.BACKGROUND_TRANSPARENCY, 0..100)
    val radius = getIntAttribute(ElementType.AttributeKey.RADIUS, 0..Int.MAX_VALUE) ?: 0

    val text = getStringAttribute(ElementType.AttributeKey.TEXT) ?: ""

    /**
     * The font names are tried in array order. Any name for which Typeface.create returns
     * Typeface.DEFAULT is skipped, so the first family that resolves to something else wins. The
     * result is null when the array is absent or no entry resolves.
     */
    val typeface = getJsonArrayAttribute(ElementType.AttributeKey.FONTS)?.let {
        for (i in 0 until it.length()) {
            val typeface = Typeface.create(it.getString(i), Typeface.NORMAL)
            if (typeface != Typeface.DEFAULT) return@let typeface
        }
        return@let null
    }

    /**
     * Zero and negative sizes fail the range check and fall back to 14f.
     */
    val fontSize = getIntAttribute(ElementType.AttributeKey.FONT_SIZE, 1..Int.MAX_VALUE)?.toFloat() ?: 14f
    val fontColor = getMatchingStringAttribute(ElementType.AttributeKey.FONT_COLOR, "^#[0-9a-fA-F]{6}$".toRegex())
    val textStyle = getJsonArrayAttribute(ElementType.AttributeKey.TEXT_STYLE)
    val textTransparency = getIntAttribute(ElementType.AttributeKey.TEXT_TRANSPARENCY, 0..100)
    /**
     * Unlike the range-checked reads, this takes any Int, including 0 or a negative. A missing
     * value means Int.MAX_VALUE, which places no limit on the line count.
     */
    val lines = getIntegerAttribute(ElementType.AttributeKey.LINES) ?: Int.MAX_VALUE
    val transparency = getIntegerAttribute(ElementType.AttributeKey.TRANSPARENCY)
    /**
     * Text alignment is always vertically centred except for CENTER, where Gravity.CENTER covers
     * both axes. A missing or unrecognised value gives START.
     */
    val textAlignment = getStringAttribute(ElementType.AttributeKey.ALIGNMENT).let {
        when (it) {
            ElementType.AttributeValue.RIGHT.label -> Gravity.END or Gravity.CENTER_VERTICAL
            ElementType.AttributeValue.CENTER.label -> Gravity.CENTER
            else -> Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Any value other than the INVISIBLE or GONE labels, including none at all, leaves the view
     * visible.
     */
    val visibility = getStringAttribute(ElementType.AttributeKey.VISIBILITY).let {
        when (it) {
            ElementType.AttributeValue.INVISIBLE.label -> View.INVISIBLE
            ElementType.AttributeValue.GONE.label -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * When the value is missing or unrecognised, the image is cropped to fill (CENTER_CROP).
     */
    val contentMode = getStringAttribute(ElementType.AttributeKey.CONTENT_MODE).let {
        when (it) {
            ElementType.AttributeValue.SCALE_TO_FILL.label -> ImageView.ScaleType.FIT_XY
            ElementType.AttributeValue.ASPECT_FIT.label -> ImageView.ScaleType.FIT_CENTER
            else -> ImageView.ScaleType.CENTER_CROP
        }
    }

    /**
     * The value is read raw with no cast, so its type is whatever the JSON holds.
     */
    val url = ElementType.AttributeKey.URL.readFrom(attributes)
    val lineWeight = getIntAttribute(ElementType.AttributeKey.LINE_WEIGHT, 0..Int.MAX_VALUE) ?: 1
    val color = getMatchingStringAttribute(ElementType.AttributeKey.COLOR, "^#[0-9a-fA-F]{6}$".toRegex())
    val scrollbarHidden = getBooleanAttribute(ElementType.AttributeKey.SCROLLBAR_HIDDEN) ?: false
    val horizontalGravity = getStringAttribute(ElementType.AttributeKey.HORIZONTAL_GRAVITY).let {
        when (it) {
            ElementType.AttributeValue.RIGHT.label -> Gravity.END
            ElementType.AttributeValue.CENTER.label -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.START
        }
    }
    val verticalGravity = getStringAttribute(ElementType.AttributeKey.VERTICAL_GRAVITY).let {
        when (it) {
            ElementType.AttributeValue.BOTTOM.label -> Gravity.BOTTOM
            ElementType.AttributeValue.CENTER.label -> Gravity.CENTER_VERTICAL
            else -> Gravity.TOP
        }
    }
    /**
     * The two gravity flags are OR-ed together, so a CENTER horizontal value with a BOTTOM
     * vertical value gives CENTER_HORIZONTAL or BOTTOM. With neither attribute set, the result is
     * START or TOP.
     */
    val gravity = horizontalGravity or verticalGravity

    val direction = getStringAttribute(ElementType.AttributeKey.DIRECTION)
    /**
     * Unlike gravity, alignment defaults to centred on both axes, so an empty object yields
     * CENTER_HORIZONTAL or CENTER_VERTICAL.
     */
    val horizontalAlignment = getStringAttribute(ElementType.AttributeKey.HORIZONTAL_ALIGNMENT).let {
        when (it) {
            ElementType.AttributeValue.LEFT.label -> Gravity.START
            ElementType.AttributeValue.RIGHT.label -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }
    }
    val verticalAlignment = getStringAttribute(ElementType.AttributeKey.VERTICAL_ALIGNMENT).let {
        when (it) {
            ElementType.AttributeValue.TOP.label -> Gravity.TOP
            ElementType.AttributeValue.BOTTOM.label -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }
    }
    val alignment = horizontalAlignment or verticalAlignment

    /**
     * The nested object is parsed on its own. Keys it omits take this class's defaults, not the
     * values of the enclosing element, and it may itself nest further state objects.
     */
    val disableState = getJsonObjectAttribute(ElementType.AttributeKey.DISABLE_STATE_CUSTOMIZE)?.let { disableAttributes -> RadioAttributes(disableAttributes) }
    val pressState = getJsonObjectAttribute(ElementType.AttributeKey.PRESS_STATE_CUSTOMIZE)?.let { pressAttributes -> RadioAttributes(pressAttributes) }
    val enabled = getBooleanAttribute(ElementType.AttributeKey.ENABLE) ?: true

    /**
     * INITIAL_VALUE is read both as a Boolean here and as a String for initialValue below. For any
     * single stored value, at most one of the two casts succeeds.
     */
    val initialState = getBooleanAttribute(ElementType.AttributeKey.INITIAL_VALUE) ?: false
    val checkedValue = getMatchingStringAttribute(ElementType.AttributeKey.CHECKED_VALUE, "^[A-Za-z0-9_-]+$".toRegex())
    val uncheckedValue = getMatchingStringAttribute(ElementType.AttributeKey.UNCHECKED_VALUE, "^[A-Za-z0-9_-]+$".toRegex())
    /**
     * Columns below 1 are ignored, giving a single column.
     */
    val columns = getIntAttribute(ElementType.AttributeKey.COLUMNS, 1..Int.MAX_VALUE) ?: 1
    val sections = ElementType.AttributeKey.SECTIONS.readFrom(attributes) as? JSONArray
    val selectedValue = getMatchingStringAttribute(ElementType.AttributeKey.SELECTED_VALUE, "^[A-Za-z0-9_-]+$".toRegex())
    val initialValue = getStringAttribute(ElementType.AttributeKey.INITIAL_VALUE)

    val hint = getStringAttribute(ElementType.AttributeKey.HINT) ?: ""
    /**
     * When the value is neither the NUMBER nor the MAIL label, input is plain text with the
     * multi-line flag.
     */
    val inputType = getStringAttribute(ElementType.AttributeKey.KEYBOARD_TYPE).let {
        when (it) {
            ElementType.AttributeValue.NUMBER.label -> InputType.TYPE_CLASS_NUMBER
            ElementType.AttributeValue.MAIL.label -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
    }

    /**
     * Only the DONE label maps to a specific IME action. Every other value leaves the action
     * unspecified.
     */
    val returnKeyType = getStringAttribute(ElementType.AttributeKey.RETURNKEY_TYPE).let {
        when (it) {
            ElementType.AttributeValue.DONE.label -> EditorInfo.IME_ACTION_DONE
            else -> EditorInfo.IME_ACTION_UNSPECIFIED
        }
    }

    val children = ElementType.AttributeKey.CHILDREN.readFrom(attributes) as? JSONArray
    val symbolicImage = getJsonObjectAttribute(ElementType.AttributeKey.SYMBOLIC_IMAGE)
    /**
     * Only the BOTTOM label is recognised; anything else places the icon on the LEFT.
     */
    val iconPosition = getStringAttribute(ElementType.AttributeKey.ICON_POSITION).let {
        when (it) {
            ElementType.AttributeValue.BOTTOM.label -> CheckableView.IconPosition.BOTTOM
            else -> CheckableView.IconPosition.LEFT
        }
    }

    /**
     * The image goes on top unless the LEFT or BOTTOM label is given.
     */
    val imagePosition = getStringAttribute(ElementType.AttributeKey.IMAGE_POSITION).let {
        when (it) {
            ElementType.AttributeValue.LEFT.label -> CheckableView.ImagePosition.LEFT
            ElementType.AttributeValue.BOTTOM.label -> CheckableView.ImagePosition.BOTTOM
            else -> CheckableView.ImagePosition.TOP
        }
    }

    val imageDescription = getStringAttribute(ElementType.AttributeKey.IMAGE_DESCRIPTION) ?: ""
    val iconColor = getMatchingStringAttribute(ElementType.AttributeKey.ICON_COLOR, "^#[0-9a-fA-F]{6}$".toRegex())
    val iconTransparency = getIntAttribute(ElementType.AttributeKey.ICON_TRANSPARENCY, 0..100)
    val hintColor = getMatchingStringAttribute(ElementType.AttributeKey.HINT_COLOR, "^#[0-9a-fA-F]{6}$".toRegex())
    val hintTransparency = getIntAttribute(ElementType.AttributeKey.HINT_TRANSPARENCY, 0..100)
    val randomSelection = getBooleanAttribute(ElementType.AttributeKey.RANDOM_SELECTION) ?: false

    /**
     * Get String attribute by key
     */
    private fun getStringAttribute(key: ElementType.AttributeKey) = key.readFrom(attributes) as? String

    /**
     * Get Boolean attribute by key
     */
    private fun getBooleanAttribute(key: ElementType.AttributeKey) = key.readFrom(attributes) as? Boolean

    /**
     * Get JSONObject attribute by key
     */
    private fun getJsonObjectAttribute(key: ElementType.AttributeKey) = key.readFrom(attributes) as? JSONObject

    /**
     * Get JSONArray attribute by key
     */
    private fun getJsonArrayAttribute(key: ElementType.AttributeKey) = key.readFrom(attributes) as? JSONArray

    /**
     * Get Integer attribute by key
     */
    private fun getIntegerAttribute(key: ElementType.AttributeKey) = key.readFrom(attributes) as? Int

    /**
     * Get Int attribute by key and range
     */
    private fun getIntAttribute(key: ElementType.AttributeKey, range: IntRange) = (key.readFrom(attributes) as? Int)?.let { value -> value.takeIf { value in range } }

    /**
     * Get String attribute by key and regular expression
     */
    private fun getMatchingStringAttribute(key: ElementType.AttributeKey, regex: Regex) = (key.readFrom(attributes) as? String)?.let { value -> value.takeIf { regex.matches(value) } }

    /**
     * Whether the width attribute is specified
     */
    fun hasWidth(): Boolean {
        // Returns true when WIDTH is either a non-negative Int or a string matching Ratio.PATTERN,
        // the same two forms that fill fixedSize and relativeSize. A negative Int therefore counts
        // as unspecified. The check reads the current JSONObject, so it reflects changes made
        // after construction, while the properties do not.
        return getIntAttribute(ElementType.AttributeKey.WIDTH, 0..Int.MAX_VALUE) != null || getMatchingStringAttribute(ElementType.AttributeKey.WIDTH, Ratio.PATTERN) != null
    }

    /**
     * Whether the height attribute is specified
     */
    fun hasHeight(): Boolean {
        // Returns true when HEIGHT is either a non-negative Int or a string matching
        // Ratio.PATTERN, using the same rules as hasWidth. For example, a height of 0 counts as
        // specified, but -5 does not.
        return getIntAttribute(ElementType.AttributeKey.HEIGHT, 0..Int.MAX_VALUE) != null || getMatchingStringAttribute(ElementType.AttributeKey.HEIGHT, Ratio.PATTERN) != null
    }

    companion object
}
