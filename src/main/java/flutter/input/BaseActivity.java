package flutter.input;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the app's own activities (the Flutter hosts and the EULA screens); the channel
 * handlers cast the current activity to it to show their dialogs and start screens.
 */
public class BaseActivity extends FragmentActivity {
}
