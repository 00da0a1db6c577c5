/*
 * Common base type for the app's fragments, adding nothing to Fragment.
 */
package dalmeno.maoweicao.fragment;

import android.support.v4.app.Fragment;

public class FragmentBase extends Fragment {
}
