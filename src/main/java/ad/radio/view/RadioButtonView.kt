/*
 * Radio-button question view built on BaseQuestionView. It reports itself to accessibility as a
 * RadioButton and supplies the radio check and uncheck images. It also takes an optional
 * selectedValue from RadioAttributes and maps ElementType visibility results onto Android view
 * visibility. Once it is checked, toggling cannot uncheck it.
 */
package ad.radio.view

import android.content.Context
import android.view.View
import android.widget.RadioButton
import app.dialog3.FlagSetter
import app.dialog3.SdkVersion
import app.dialog3.SurveyResultListener
import resources.CheckImageResources

internal class RadioButtonView(context: Context, version: SdkVersion) :
    BaseQuestionView(context, version),
    SurveyResultListener, FlagSetter {

    override fun setEnabled2(enabled: Boolean) {
        this.isEnabled = enabled
    }

    override fun applyAttributes(attributes: RadioAttributes) {
        // Superclass attributes are applied first, and a null selectedValue leaves the current
        // value untouched.
        super.applyAttributes(attributes)

        // Attribute selectedValue
        attributes.selectedValue?.let {
            selectedValue = it
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        return RadioButton::class.java.name
    }

    override val defaultCheckImageResource: Int = CheckImageResources.radioChecked

    override val defaultUncheckedImageResource: Int = CheckImageResources.radioUnchecked

    override val classJavaName: String = RadioButton::class.java.name

    override fun onResult(visibility: ElementType.AttributeValue) {
        // Any AttributeValue other than VISIBLE, INVISIBLE or GONE returns early and keeps the
        // current visibility.
        this.visibility = when (visibility) {
            ElementType.AttributeValue.VISIBLE -> View.VISIBLE
            ElementType.AttributeValue.INVISIBLE -> View.INVISIBLE
            ElementType.AttributeValue.GONE -> View.GONE
            else -> return
        }
    }

    var selectedValue: String? = null

    /**
     * RadioButtonの仕様上のため常にチェックをtrueとする
     */
    override fun toggle()
    {
        // Only an unchecked button toggles, so repeated taps leave it checked.
        if (!isChecked) {
            super.toggle()
        }
    }
}
