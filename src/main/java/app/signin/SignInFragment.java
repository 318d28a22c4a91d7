package app.signin;

import androidx.fragment.app.Fragment;

/**
 * The sign-in screen's content while the browser shows the service's sign-in page; SignInActivity
 * puts it in its container and starts the authorization.
 */
public class SignInFragment extends Fragment {
}
