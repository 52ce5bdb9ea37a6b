// Stand-in for the Android support library's FragmentPagerAdapter (not served by any registry
// here): getItem(int), getCount(), getPageTitle(int). Shows the fragment of the selected page in
// the ViewPager through the framework fragment manager: the page shown before is detached, the new
// one added or re-attached.
// Like the real ViewPager, which also keeps the pages beside the selected one, it creates each
// neighbouring page the first time (added, then detached at once, so only the selected page shows).
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private Fragment current;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Shows page position in container (the ViewPager); a negative position only hides the current page. */
    public void showItem(ViewGroup container, int position) {
        FragmentTransaction transaction = fragmentManager.fragmentManager.beginTransaction();
        if (current != null) {
            transaction.detach(current);
        }
        current = position >= 0 ? getItem(position) : null;
        if (current != null) {
            if (current.isDetached()) {
                transaction.attach(current);
            } else if (!current.isAdded()) {
                transaction.add(container.getId(), current);
            }
        }
        transaction.commitNowAllowingStateLoss();
        for (int neighbour = position - 1; position >= 0 && neighbour <= position + 1; neighbour += 2) {
            Fragment page = neighbour >= 0 && neighbour < getCount() ? getItem(neighbour) : null;
            if (page != null && !page.isAdded() && !page.isDetached()) {
                fragmentManager.fragmentManager.beginTransaction().add(container.getId(), page).commitNowAllowingStateLoss();
                fragmentManager.fragmentManager.beginTransaction().detach(page).commitNowAllowingStateLoss();
            }
        }
    }
}
