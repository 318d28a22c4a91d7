package resources

import jp.co.draratro.hes.home.R

/**
 * The default check images of check boxes and radio buttons.
 */
object CheckImageResources {
    val CHECKED = R.drawable.q14_check_box_checked
    val UNCHECKED = R.drawable.q14_check_box_unchecked
    val radioChecked = R.drawable.q14_radio_checked
    val radioUnchecked = R.drawable.q14_radio_unchecked
    /** Shown where an image failed to load; a tap retries. */
    val placeholder = R.drawable.q14_image_placeholder
}
