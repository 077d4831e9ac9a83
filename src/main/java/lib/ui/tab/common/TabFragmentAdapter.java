/*
 * Switches the visible tab fragment in one container. Each call hides the current fragment, then
 * shows the one at the given position, adding it under a tag the first time. currentFragment is
 * the only state kept, and it always holds the fragment shown last.
 */
package lib.ui.tab.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo;

import java.util.List;

/**
 * Puts the fragment of each tab into a container: added the first time it is shown, then shown
 * and hidden.
 */
public class TabFragmentAdapter {

    private final FragmentManager fragmentManager;
    private final List<RainTabBottomInfo<?>> infoList;
    private Fragment currentFragment;

    public TabFragmentAdapter(FragmentManager fragmentManager, List<RainTabBottomInfo<?>> infoList) {
        this.fragmentManager = fragmentManager;
        this.infoList = infoList;
    }

    public void instantiateItem(ViewGroup container, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The tag joins the container id and the position, so container 2131 and position 1 give
        // 2131:1, and the same tab is found again once added.
        String tag = container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = getItem(position);
            // A fragment that is already added is not added a second time.
            if (!fragment.isAdded()) {
                transaction.add(container.getId(), fragment, tag);
            }
        }
        currentFragment = fragment;
        // Committing now makes the new fragment findable by its tag on the next call. Allowing
        // state loss lets a switch happen after the state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public Fragment getItem(int position) {
        return infoList.get(position).getFragment();
    }

    public int getCount() {
        // A null list counts as no tabs; getItem has no such check.
        return infoList == null ? 0 : infoList.size();
    }
}
