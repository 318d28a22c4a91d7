package app.dialog
// TEMPORARY PROBE, not to commit
class ItuDialogFragment : androidx.fragment.app.DialogFragment() {
    fun interface DialogRequestListener { fun onDismiss() }
    companion object { const val FRAGMENT_TAG = "x" }
}
class PopupAdPresenter(a: androidx.fragment.app.FragmentActivity, b: List<String>, c: HashMap<String,String>, d: ItuDialogFragment.DialogRequestListener, e: Any, f: String = "", g: Boolean = false) {
    fun showPopup() {}
    fun register() {}
}
