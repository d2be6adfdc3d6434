/*
 * Supplies a two-page tab pager. Page 0 builds a CinesFragment with arguments 4 and 0, and page 1
 * builds a ComerciosFragment filtered by the string "CINE". A side SparseArray lets callers
 * register fragments by position with putFragment and fetch them with getFragment. destroyItem
 * removes an entry whenever the pager destroys that page, so a later getFragment returns null
 * until the page is registered again.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import py.com.personal.webvas.clubpersonal.app.ui.CinesFragment;
import py.com.personal.webvas.clubpersonal.app.ui.ComerciosFragment;

public class CineTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Index 0 titles the CinesFragment page and index 1 the ComerciosFragment page. getPageTitle
     * upper-cases them and wraps positions with modulo.
     */
    private static final String[] TITLES = { "Películas", "Salas de Cine" };
    private static final int NO_PAGES = 2;

    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();


    public CineTabAdapter(FragmentManager fm) {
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
        // Positions outside 0 and 1 fall through and return null. NO_PAGES keeps the pager within
        // range.
        switch (position) {
            case 0:
                f = CinesFragment.newInstance(4, 0);
                break;
            case 1:
                f = ComerciosFragment.newInstance("CINE");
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
