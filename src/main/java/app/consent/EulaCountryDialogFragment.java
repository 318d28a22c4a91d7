package app.consent;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.DividerScrollView;

import app.ui.theme.IdRes;
import app.ui.theme.LayoutRes;
import app.ui.theme.StringRes;

/**
 *  DialogFragment to select Country in Welcome screen and reAgree EULA PP Screen.
 *  DialogFragment literally creates a dialog.
 *  You can call setListener(OnCountrySelectedListener) to listen
 *  for events.
 */

public class EulaCountryDialogFragment extends BaseDialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Tag used to identify this dialog fragment; it is the simple class name.
     */
    public static final String TAG = EulaCountryDialogFragment.class.getSimpleName();

    private static final String KEY_LOCALE_LIST = "key_locale_list";
    private static final String KEY_SCREEN_TYPE = "key_screen_type";
    private static final String KEY_COUNTRY_CODE = "key_country_code";

    public ScreenType mScreenType = ScreenType.ReAgreeEulaPp;
    public OnCountrySelectedListener mListener;

    /**
     * -1 means no country is selected yet. The value is also used as a row index to compute the
     * initial scroll offset.
     */
    public int selectedIndex = -1;
    public DividerScrollView scrollView;
    public View topDivider;
    public View bottomDivider;
    public int itemHeight;

    // Fragment objects must have no arguments
    public EulaCountryDialogFragment() { }

    /**
     * Supported Screen Type.
     */
    public enum ScreenType {
        /**
         * getAll returns a new array on every call, so callers may change it without affecting
         * others.
         */
        Welcome, ReAgreeEulaPp, AboutThisAppSelectionCountry;

        public static ScreenType[] getAll() {
            return new ScreenType[]{ Welcome, ReAgreeEulaPp, AboutThisAppSelectionCountry };
        }
    }

    /**
     * Interface to be invoked when country was selected.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(int index);
    }

    /**
     * Function to get new instance of the EulaCountryDialogFragment.
     *
     * @param list        array list of supported locales
     * @param countryCode default country code
     * @param screenType  actual screen type to be opened
     * @return instance of the fragment
     */
    public static EulaCountryDialogFragment newInstance(ArrayList<Locale> list, String countryCode, ScreenType screenType) {
        EulaCountryDialogFragment fragment = new EulaCountryDialogFragment();
        Bundle args = new Bundle();
        // The locale list and screen type are stored as Serializable arguments, so a recreated
        // fragment rebuilds the same list.
        args.putSerializable(KEY_LOCALE_LIST, list);
        args.putSerializable(KEY_SCREEN_TYPE, screenType);
        args.putString(KEY_COUNTRY_CODE, countryCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts dp to whole pixels at the current screen density. For example, 48dp at density 2.0
     * gives 96px, and 21dp at 1.5 gives 31.5, which rounds to 32px.
     */
    public final int dpToPx(float dp, Context context){
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Function to set the listener.
     *
     * @param value sets the listener object
     */
    public void setListener(OnCountrySelectedListener value) {
        mListener = value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dismiss the dialog when no listener is set
        if (mListener == null) {
            // mListener is a plain field and is not kept in the arguments, so a fragment recreated
            // by the system has none and closes itself.
            dismiss();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arg = getArguments();
        final ArrayList<Locale> data = (ArrayList<Locale>) arg.getSerializable(KEY_LOCALE_LIST);
        String actualCountry = arg.getString(KEY_COUNTRY_CODE);
        mScreenType = (ScreenType) arg.getSerializable(KEY_SCREEN_TYPE);

        // Without a locale list there is nothing to choose, so a bare dialog with no options is
        // returned.
        if (data == null)
            return new AlertDialog.Builder(requireActivity()).create();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        final LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View viewLayout = inflater.inflate(LayoutRes.dialog_country_select, null);

        builder.setView(viewLayout);
        Context cont = requireContext();

        // Add options
        RadioGroup group = viewLayout.findViewById(IdRes.country_radio_group);
        // Every row gets a fixed 48dp height so onGlobalLayout can turn selectedIndex into a
        // scroll offset.
        itemHeight = dpToPx(48, cont);
        int paddingLeft = dpToPx(32, cont);
        for (int i = 0; i < data.size(); i++) {
            Locale loc = data.get(i);
            RadioButton radioButton = new RadioButton(requireActivity());
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // The view id equals the list index, so checkedId handed to the listener is an index
            // into the locale list.
            radioButton.setId(i);
            radioButton.setText(loc.getDisplayCountry());
            group.addView(radioButton);
            radioButton.setPadding(paddingLeft, 0, 0, 0);
            ViewGroup.LayoutParams params = radioButton.getLayoutParams();
            params.height = itemHeight;
            radioButton.setLayoutParams(params);
            // The country code is matched case-insensitively. If several entries match, the last
            // one stays checked, because RadioGroup unchecks the previous button.
            if (loc.getCountry().equalsIgnoreCase(actualCountry)) {
                selectedIndex = i;
                radioButton.setChecked(true);
            }
            // The last entry always shows the fixed label instead of its country name. It is also
            // the fallback selection: with five entries and no match, index 4 is checked.
            if (i == data.size() - 1) {
                radioButton.setText(getString(StringRes.last_country_label));
                if (selectedIndex < 0) {
                    selectedIndex = i;
                    radioButton.setChecked(true);
                }
            }
        }

        // The listener is attached after the initial setChecked calls, so preselecting a row never
        // reports a selection.
        group.setOnCheckedChangeListener((group2, checkedId) -> {
            //In case of welcome screen, do the processing as is
            if (mScreenType == ScreenType.Welcome) {
                if(mListener!=null) {
                    mListener.onCountrySelected(checkedId);
                }
            }else {
                //In case of other screens, keep the selection until the confirm button is pressed
                selectedIndex = checkedId;
            }
        });

        //In case of reAgree and In-app menu, we are displaying option button as below.
        //Default alert build is used
        if (mScreenType != ScreenType.Welcome) {
            TextView textView = viewLayout.findViewById(IdRes.country_description);
            textView.setVisibility(View.VISIBLE);

            // Reports selectedIndex, which may still be the preselected or fallback row if the
            // user never touched the list.
            builder.setPositiveButton(StringRes.confirm_button, (dialog, id) -> {
                if (mListener != null) {
                    mListener.onCountrySelected(selectedIndex);
                }
                // Confirm button is clicked
                dialog.dismiss();
            });
        } else {
            // The Welcome screen has no confirm button, so extra bottom spacing is given to the
            // title (24dp) and the list container (21dp).
            final TextView titleText = viewLayout.findViewById(IdRes.country_title);
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            titleParams.setMargins(titleParams.leftMargin, titleParams.topMargin, titleParams.rightMargin, dpToPx(24, cont));
            titleText.setLayoutParams(titleParams);

            final RelativeLayout container = viewLayout.findViewById(IdRes.country_list_container);
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            containerParams.setMargins(containerParams.leftMargin, containerParams.topMargin, containerParams.rightMargin, dpToPx(21, cont));
        }

        topDivider = viewLayout.findViewById(IdRes.top_divider);
        bottomDivider = viewLayout.findViewById(IdRes.bottom_divider);
        scrollView = viewLayout.findViewById(IdRes.country_scroll_view);
        // Registered only to scroll to the preselected row once the layout is measured.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        scrollView.setOnDividerStateChangeListener((top, bottom) -> {
            int topVisibility = top ? View.VISIBLE : View.INVISIBLE;
            topDivider.setVisibility(topVisibility);

            // On Welcome the bottom divider is never toggled here and keeps its layout visibility.
            if (mScreenType != ScreenType.Welcome) {
                int bottomVisibility = bottom ? View.VISIBLE : View.INVISIBLE;
                bottomDivider.setVisibility(bottomVisibility);
            }
        });

        Dialog dialog = builder.create();
        // The window feature must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Remove the title bar.

        // Back key: reAgree finishes the activity, the other screens dismiss the dialog
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (ScreenType.ReAgreeEulaPp.equals(mScreenType)) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                        return true;
                    }else if (ScreenType.AboutThisAppSelectionCountry.equals(mScreenType)
                            || ScreenType.Welcome.equals(mScreenType)) {
                        // Explicit dismiss is needed because setCancelable(false) stops back from
                        // cancelling the dialog.
                        EulaCountryDialogFragment.this.dismiss();
                    }
                }
            }
            return false;
        });
        // Blocks cancelling by back or by touching outside; back is handled only through the key
        // listener.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onGlobalLayout() {
        // scrollView stays null when the dialog was built without a locale list.
        if(scrollView==null)
            return;

        // Removed first so the scroll happens only on the first layout pass, not on every
        // relayout.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // For example, itemHeight 96px and selectedIndex 3 scroll to y = 288.
        scrollView.scrollTo(0, itemHeight * selectedIndex);
    }
}
