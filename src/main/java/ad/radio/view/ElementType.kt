package ad.radio.view

import org.json.JSONObject

/**
 * The attribute keys and attribute values of a questionnaire element's JSON. Each name is written
 * in the JSON as its words capitalised and joined by "-" ("Children-Index", "Color", "Center").
 */
object ElementType {

    fun jsonName(name: String) = name.split('_').joinToString("-") { it.lowercase().replaceFirstChar(Char::uppercase) }

    enum class AttributeKey {
        TAG, QID, WIDTH, HEIGHT, ASPECT_RATIO, SIZE, BACKGROUND_COLOR, BACKGROUND_TRANSPARENCY, RADIUS, TEXT, FONTS,
        FONT_SIZE, FONT_COLOR, TEXT_STYLE, TEXT_TRANSPARENCY, LINES, TRANSPARENCY, ALIGNMENT, VISIBILITY, CONTENT_MODE,
        URL, LINE_WEIGHT, COLOR, SCROLLBAR_HIDDEN, HORIZONTAL_GRAVITY, VERTICAL_GRAVITY, DIRECTION, HORIZONTAL_ALIGNMENT,
        VERTICAL_ALIGNMENT, DISABLE_STATE_CUSTOMIZE, PRESS_STATE_CUSTOMIZE, ENABLE, INITIAL_VALUE, CHECKED_VALUE,
        UNCHECKED_VALUE, COLUMNS, SECTIONS, SELECTED_VALUE, HINT, KEYBOARD_TYPE, RETURNKEY_TYPE, CHILD, CHILDREN,
        SYMBOLIC_IMAGE, ICON_POSITION, IMAGE_POSITION, IMAGE_DESCRIPTION, ICON_COLOR, ICON_TRANSPARENCY, HINT_COLOR,
        HINT_TRANSPARENCY, RANDOM_SELECTION;

        val key = jsonName(name)

        /** The raw value under this key, or null when absent. */
        fun readFrom(json: JSONObject): Any? = json.opt(key)
    }

    enum class AttributeValue {
        LEFT, RIGHT, CENTER, TOP, BOTTOM, VISIBLE, INVISIBLE, GONE, ENABLE, DISABLE, SCALE_TO_FILL, ASPECT_FIT, NUMBER,
        MAIL, DONE;

        val label = jsonName(name)
    }
}
