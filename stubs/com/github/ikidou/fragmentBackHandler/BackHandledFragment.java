// Stand-in for FragmentBackHandler's BackHandledFragment (com.github.ikidou.fragmentBackHandler),
// written for this project: not the library's code.
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;

/**
 * A fragment that BackHandlerHelper offers the back press to.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true when this fragment took the back press
     */
    public abstract boolean onBackPressed();
}
