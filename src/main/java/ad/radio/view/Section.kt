/*
 * Parses a JSON array of section headers into label views keyed by each entry's Children-Index,
 * and later answers which section a given item index falls under. Parsing checks every entry and
 * returns null on the first entry that is malformed, out of range, duplicated or has unsupported
 * label attributes, so a Section exists only when the whole array is valid. Each section after the
 * first array entry gets a size-16 space view before its label.
 */
package ad.radio.view

import android.content.Context
import android.view.View
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject

class Section private constructor(
    private val viewsByIndex: Map<Int, List<View>>
) {
    fun findLevelFor(index: Int): Int? {
        // Returns the position, in ascending key order, of the largest Children-Index not above
        // index. For example, keys 0, 3, 7 and index 5 give 1, and an index below every key gives
        // null.
        return viewsByIndex.keys.toList().sorted().withIndex().reversed().find { it.value <= index }?.index
    }

    fun getViewsAt(level: Int): List<View>? {
        // Looks up by Children-Index key directly, and gives null when no section has that key.
        return viewsByIndex[level]
    }

    /**
     * Section型オブジェクトとのまとまり
     */
    companion object Parser {
        fun parse(
            context: Context,
            source: JSONArray,
            /** Children-Index of each section must be lower than this value */
            itemCountForNextLevel: Int
        ): Section? {
            val viewsByIndex: MutableMap<Int, List<View>> = mutableMapOf()

            for (index in (0 until source.length())) {
                // JSONObject of each section
                val obj = source.optJSONObject(index) ?: return null

                //インデックスの指定がない
                val level = obj.opt("Children-Index") as? Int ?: return null
                if (level >= itemCountForNextLevel) {
                    return null
                }

                //labelの情報を所有していない
                val labelAttributes =
                    obj.optJSONObject(QuestionType.LABEL.key) ?: return null
                //有効なLabelAttributesではない
                if (!isValidAttributes(labelAttributes)) return null
                val labelView = QuestionType.LABEL.createView(context, labelAttributes) as ADLabel

                //同じインデックスが既に指定されている
                if (viewsByIndex.containsKey(level)) {
                    return null
                }

                // The check uses the array position, not Children-Index, so only the first array
                // entry has no leading space.
                viewsByIndex[level] =
                    if (index > 0) {
                        // 2つ目以降のセクションはラベルの前にスペースを入れる
                        val spaceAttributes = JSONObject().apply {
                            put(ElementType.AttributeKey.SIZE.key, 16)
                        }
                        val spaceView = QuestionType.SPACE.createView(
                            context,
                            spaceAttributes
                        )

                        listOf(spaceView, labelView)
                    } else {
                        listOf(labelView)
                    }
            }

            return Section(viewsByIndex)
        }

        fun isValidAttributes(attributes: JSONObject): Boolean {
            //有効属性の一覧
            val effectiveAttributes = QuestionType.LABEL.getSupportedAttributes()

            // Rejects the object on the first key that Label does not support or whose value is
            // JSONObject.NULL, and logs that key. An empty object passes.
            attributes.keys().forEach { key ->
                //有効属性に含まれない
                if (effectiveAttributes.find { it.key == key } == null) {
                    Logger.log("\"$key\" is an attribute that is not supported by Label in Section.")
                    return false
                }

                //JSONArrayにnullが指定されている
                if (attributes.get(key) == JSONObject.NULL) {
                    Logger.log("\"$key\" attribute in the Section is Null.")
                    return false
                }
            }
            return true
        }
    }
}
