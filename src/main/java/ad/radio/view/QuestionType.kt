package ad.radio.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.dialog3.SdkVersion
import org.json.JSONObject
import util.SizeSpec

/**
 * The element types of a questionnaire layout, keyed in the JSON by their name (as ElementType
 * writes names). createView builds the element's view and applies its attributes.
 */
enum class QuestionType(private val supportedAttributes: List<ElementType.AttributeKey> = emptyList()) {
    LABEL(ADLabel.SUPPORTED_ATTRIBUTES),
    SPACE,
    VERTICAL_CONTAINER,
    HORIZONTAL_CONTAINER,
    OVERLAY_CONTAINER,
    SCROLL,
    WEB_VIEW,
    CHECK_BOX,
    CHECK_BOX_GROUP,
    RADIO_BUTTON,
    RADIO_BUTTON_GROUP;

    val key = ElementType.jsonName(name)

    fun getSupportedAttributes() = supportedAttributes

    fun createView(context: Context, json: JSONObject, minimumVersion: SdkVersion = SdkVersion.LESS_THAN_VERSION_1_3_0): View {
        val attributes = RadioAttributes(json)
        return when (this) {
            LABEL -> ADLabel(context).apply { applyAttributes(attributes) }
            // An empty view SIZE dp high.
            SPACE -> View(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeSpec.toPx(attributes.size ?: 0))
            }
            VERTICAL_CONTAINER -> CheckBoxContainer(context).apply { applyAttributes(attributes) }
            HORIZONTAL_CONTAINER -> HorizontalContainer(context).apply { applyAttributes(attributes) }
            OVERLAY_CONTAINER -> ImageOverlayContainer(context).apply { applyAttributes(attributes) }
            SCROLL -> VertScrollView(context).apply { applyAttributes(attributes) }
            WEB_VIEW -> PageWebView(context).apply { applyAttributes(attributes) }
            CHECK_BOX -> CheckBoxView(context, minimumVersion).apply { applyAttributes(attributes) }
            CHECK_BOX_GROUP -> CheckBoxGroup(context, minimumVersion).apply { applyAttributes(attributes) }
            RADIO_BUTTON -> RadioButtonView(context, minimumVersion).apply { applyAttributes(attributes) }
            RADIO_BUTTON_GROUP -> RadioGroupView(context, minimumVersion).apply { applyAttributes(attributes) }
        }
    }
}
