/*
 * Fragment subclass with no added behavior, giving fragments a shared base type.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
