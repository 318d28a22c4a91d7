/*
 * Recursively turns a JSON layout tree into Android views. Each node is an object whose first key
 * names a QuestionType and whose value holds that node's attributes. Container types take their
 * child or children entry out of the attributes and create the container. They then build each
 * child through createView again, clear one dimension of each child's size and ratio, and add the
 * results. Web views also receive the builder's params and browser delegate. Every other type is
 * created straight from its attributes, with minimumVersion passed at every level.
 */
package app.dialog3

import ad.radio.view.CheckBoxContainer
import ad.radio.view.ElementType
import ad.radio.view.HorizontalContainer
import ad.radio.view.ImageOverlayContainer
import ad.radio.view.ItemsResult
import ad.radio.view.MessageListener
import ad.radio.view.PageWebView
import ad.radio.view.QuestionType
import ad.radio.view.ViewElement
import ad.radio.view.VertScrollView
import android.content.Context
import android.view.View
import org.json.JSONArray
import org.json.JSONObject

internal abstract class ViewBuilder {

    /**
     * Passed to every type.createView call, so one value applies to the whole tree.
     */
    var minimumVersion: SdkVersion = SdkVersion.LESS_THAN_VERSION_1_3_0
    /**
     * Read only by the WEB_VIEW branch, and handed to each web view built.
     */
    var params: ItemsResult? = null
    var listener: SurveySession? = null
    var browserOpenerDelegate: MessageListener? = null

    open fun buildView(context: Context, layoutObject: JSONObject): View? = createView(context, layoutObject)
    fun createView(context: Context, obj: JSONObject): View? {
        // Only the first key is read and any further keys are ignored. An empty object yields
        // null.
        val child = obj.keys().asSequence().firstOrNull() ?: return null

        val type = QuestionType.values().firstOrNull { it.key == child }

        // This runs before the type check, so a node whose value is not an object throws a
        // JSONException even when its key matches no type.
        val childJson = obj.getJSONObject(child)

        if (type == null) return null

        return when(type) {
            QuestionType.VERTICAL_CONTAINER -> {
                val childArr = ElementType.AttributeKey.CHILDREN.readFrom(childJson) as? JSONArray
                // type.createView then receives the attributes without the children entry. The
                // caller's JSONObject is changed in place, so building from the same object again
                // finds no children.
                childJson.remove(ElementType.AttributeKey.CHILDREN.key)
                val vertical = type.createView(context, childJson, minimumVersion) as CheckBoxContainer

                childArr?.let {
                    val arr: MutableList<View> = mutableListOf()
                    for (i in 0 until it.length()) {
                        // Each array element must be a JSONObject, otherwise the cast throws.
                        val item = it.get(i) as JSONObject
                        val view = createView(context, item)
                        // Children of a vertical container get their height cleared.
                        if (view is ViewElement) {
                            // -1 overrides the child's own size and ratio settings
                            view.specifiedSize?.height = -1
                            view.specifiedRatio?.height = -1f
                        }
                        // Children that resolve to null, such as unknown types, are skipped, so
                        // the list can be shorter than the array.
                        view?.let(arr::add)
                    }
                    vertical.addChildren(arr)
                }
                vertical
            }
            QuestionType.HORIZONTAL_CONTAINER -> {
                val childArr = ElementType.AttributeKey.CHILDREN.readFrom(childJson) as? JSONArray
                childJson.remove(ElementType.AttributeKey.CHILDREN.key)

                val container = type.createView(context, childJson, minimumVersion) as HorizontalContainer

                childArr?.let {
                    val arr: MutableList<View> = mutableListOf()
                    for (i in 0 until it.length()) {
                        val item = it.get(i) as JSONObject
                        val view = createView(context, item)

                        if (view is ViewElement) {
                            // The horizontal container clears width instead of height.
                            view.specifiedSize?.width = -1
                            view.specifiedRatio?.width = -1f
                        }
                        view?.let(arr::add)
                    }
                    container.addChildren(arr)
                }
                container
            }
            QuestionType.OVERLAY_CONTAINER -> {
                val childArr = ElementType.AttributeKey.CHILDREN.readFrom(childJson) as? JSONArray
                childJson.remove(ElementType.AttributeKey.CHILDREN.key)
                val container = type.createView(context, childJson, minimumVersion) as ImageOverlayContainer

                childArr?.let {
                    val arr: MutableList<View> = mutableListOf()
                    for (i in 0 until it.length()) {
                        val item = it.get(i) as JSONObject
                        val view = createView(context, item)
                        if (view is ViewElement) {
                            // Overlay children get their height cleared, as vertical ones do.
                            view.specifiedSize?.height = -1
                            view.specifiedRatio?.height = -1f
                        }
                        view?.let(arr::add)
                    }
                    container.addChildren(arr)
                }
                container
            }
            QuestionType.SCROLL -> {
                // Unlike the array branches, this cast is not nullable, so a missing or non-object
                // child entry throws.
                val childObj = ElementType.AttributeKey.CHILD.readFrom(childJson) as JSONObject
                childJson.remove(ElementType.AttributeKey.CHILD.key)
                val container = type.createView(context, childJson, minimumVersion) as VertScrollView
                // A null child leaves the scroll view with no content.
                val child = createView(context, childObj)
                child?.let {
                    if (it is ViewElement) {
                        it.specifiedSize?.height = -1
                        it.specifiedRatio?.height = -1f
                    }
                    container.addChild(it)
                }
                container
            }
            QuestionType.WEB_VIEW -> {
                val wb = type.createView(context, childJson, minimumVersion) as PageWebView
                // These values are copied from the builder at build time, so later changes to the
                // builder do not reach views already built.
                wb.browserOpenerDelegate = browserOpenerDelegate
                wb.params = params
                wb
            }
            else -> {
                // The remaining types carry no nested nodes and are built from their attributes
                // alone.
                type.createView(
                    context = context,
                    json = childJson,
                    minimumVersion = minimumVersion
                )
            }
        }
    }
}
