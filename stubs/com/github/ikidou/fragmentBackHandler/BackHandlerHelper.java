// Stand-in for FragmentBackHandler's BackHandlerHelper (com.github.ikidou.fragmentBackHandler),
// written for this project: not the library's code.
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class BackHandlerHelper {

    /**
     * Offers the back press to the activity's added, visible fragments from the top down, each one's
     * child fragments first.
     *
     * @return true when a BackHandledFragment took it
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()
                    && (handleBackPress(fragment.getChildFragmentManager())
                    || fragment instanceof BackHandledFragment && ((BackHandledFragment) fragment).onBackPressed())) {
                return true;
            }
        }
        return false;
    }
}
