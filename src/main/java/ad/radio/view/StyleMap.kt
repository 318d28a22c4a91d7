package ad.radio.view

/**
 * Style values kept per state: one map each for NORMAL, DISABLE and PRESS.
 */
class StyleMap(
    private val normal: LinkedHashMap<ElementType.AttributeKey, Any>,
    private val disable: LinkedHashMap<ElementType.AttributeKey, Any>,
    private val press: LinkedHashMap<ElementType.AttributeKey, Any>
) {
    fun stylesForState(state: ItemState): Map<ElementType.AttributeKey, Any>? = mapFor(state)

    fun setStyle(state: ItemState, key: ElementType.AttributeKey, value: Any) {
        mapFor(state)[key] = value
    }

    private fun mapFor(state: ItemState) = when (state) {
        ItemState.NORMAL -> normal
        ItemState.DISABLE -> disable
        ItemState.PRESS -> press
    }
}
