/*
 * Builds a full-screen dialog from three layers: a centred background container coloured from
 * backgroundColor, a content box sized by backgroundStyle that holds the layout from the base
 * ViewBuilder, and a full-size tagged indicator container. The public fields are settings that
 * buildView reads on each call, so set them before calling it.
 */
package app.dialog3

import ad.radio.view.AdContainerView
import ad.radio.view.Callback
import ad.radio.view.ContentView
import ad.radio.view.DialogContainerView
import ad.radio.view.ElementType.AttributeKey
import ad.radio.view.RadioAttributes
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.dialog2.HexColor
import util.SizeSpec
import org.json.JSONObject

internal class DialogViewBuilder : ViewBuilder() {

  private val DIALOG_INDICATOR_TAG = "VOCI_DIALOG_INDICATOR"

  var closable = false
  var closableDelegate: Callback? = null
  var indicatorColor: HexColor? = null
  var backgroundStyle: SizeSpec = SizeSpec.createDefault()
  /**
   * Its rgb and opacity are written as two separate background attributes.
   */
  var backgroundColor: HexColor = HexColor.fromRgb("#000000", 100)

  override fun buildView(context: Context, layoutObject: JSONObject): View {

    val dialogView = DialogContainerView(context)
    dialogView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

    // Background Color and Transparency
    val dialogAttributes = JSONObject()
    dialogAttributes.put(AttributeKey.WIDTH.key, "100%")
    dialogAttributes.put(AttributeKey.HEIGHT.key, "100%")
    dialogAttributes.put(AttributeKey.BACKGROUND_COLOR.key, backgroundColor.rgb)
    dialogAttributes.put(AttributeKey.BACKGROUND_TRANSPARENCY.key, backgroundColor.opacity)
    dialogAttributes.put(AttributeKey.HORIZONTAL_GRAVITY.key, "Center")
    dialogAttributes.put(AttributeKey.VERTICAL_GRAVITY.key, "Center")

    val dialogAttrObject = RadioAttributes(dialogAttributes)
    dialogView.applyAttributes(dialogAttrObject)

    // The delegate is attached only when closable is true, so setting closableDelegate alone has
    // no effect.
    if (closable) {
      dialogView.setDialogClosableDelegate(closableDelegate)
    }

    val contentView = ContentView(context)
    // Content size setup
    val contentAttributes = JSONObject()
    // The content size comes straight from backgroundStyle, so the default SizeSpec applies when
    // none is set.
    contentAttributes.put(AttributeKey.WIDTH.key, backgroundStyle.width)
    contentAttributes.put(AttributeKey.HEIGHT.key, backgroundStyle.height)
    contentAttributes.put(AttributeKey.HORIZONTAL_GRAVITY.key, "Center")
    contentAttributes.put(AttributeKey.VERTICAL_GRAVITY.key, "Center")

    val contentAttrObject = RadioAttributes(contentAttributes)
    contentView.applyAttributes(contentAttrObject)

    // If the base builder returns null, only the bare background is returned, with no content box
    // or indicator; otherwise the view goes into the content box and building continues.
    super.buildView(context, layoutObject)?.also { view ->
      contentView.addChildren(listOf(view))
    } ?: return dialogView

    dialogView.addChildren(listOf(contentView))

    val indicatorParam = JSONObject()
    indicatorParam
        .put(AttributeKey.TAG.key, DIALOG_INDICATOR_TAG)
        .put(AttributeKey.WIDTH.key, "100%")
        .put(AttributeKey.HEIGHT.key, "100%")

    // Indicator color
    this.indicatorColor?.also {
      // The colour attribute is set only when indicatorColor is non-null.
      indicatorParam.put("Color", it.rgb)
    }

    val indicatorView = AdContainerView(context)
    val indicatorAttrObject = RadioAttributes(indicatorParam)
    indicatorView.applyAttributes(indicatorAttrObject)

    // The indicator is added after the built layout, so it is the content box's last child.
    contentView.addChildren(listOf(indicatorView))

    return dialogView
  }
}
