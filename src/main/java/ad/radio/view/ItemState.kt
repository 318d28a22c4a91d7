package ad.radio.view

/**
 * The states an element can be styled for.
 */
enum class ItemState {
    NORMAL,
    DISABLE,
    PRESS
}
