/*
 * Wraps a Kotlin function so it can be registered wherever a
 * BaseQuestionView.OnCheckedChangeListener is expected, and forwards each call unchanged.
 */
package ad.radio.view

/**
 * 関数をOnCheckedChangeListenerとして渡すためのアダプタ
 */
internal class CheckedChangeAdapter(val action: (BaseQuestionView, Boolean) -> Unit) :
    BaseQuestionView.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: BaseQuestionView, isChecked: Boolean) {
        action(buttonView, isChecked)
    }
}
