/*
 * Supplies a two-page tab pager of BeneficiosFragment lists that differ only in the fourth
 * argument to newInstance: true for the first page, false for the second. A side SparseArray lets
 * callers register page fragments by position with putFragment and read them back with
 * getFragment. getItem never fills that map. When the pager destroys a page, destroyItem drops its
 * entry, so a lookup returns null until the page is registered again.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import py.com.personal.webvas.clubpersonal.app.ui.BeneficiosFragment;

public class BeneficioTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Titles match positions by index and are shown upper-cased. The modulo in getPageTitle wraps
     * a position at or past the array length back into range; for example, 2 maps to 0.
     */
    private static final String[] TITLES = { "Destacados", "Todos" };
    private static final int NO_PAGES = 2;

    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();


    public BeneficioTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // A position other than 0 or 1 falls through the switch and returns null. getCount keeps
        // the pager at 2 pages.
        switch (position) {
            case 0:
                f = BeneficiosFragment.newInstance(0, 0, 0, true, false, false, false, null);
                break;
            case 1:
                f = BeneficiosFragment.newInstance(0, 0, 0, false, false, false, false, null);
                break;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position % TITLES.length].toUpperCase();
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    public void putFragment(int position, Fragment fragment) {
        mPageReferenceMap.put(position, fragment);
    }

    @Override
    public int getCount() {
        return NO_PAGES;
    }
}
