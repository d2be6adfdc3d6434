/*
 * Supplies a three-page tab pager. The pages are an ExplorarFragment, a ComerciosFragment created
 * with a null argument, and a RubroFragment created with 0 and false. A side SparseArray lets
 * callers register fragments by position with putFragment and fetch them with getFragment.
 * destroyItem drops an entry when the pager destroys that page, so getFragment then returns null
 * until the page is registered again.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import py.com.personal.webvas.clubpersonal.app.ui.ComerciosFragment;
import py.com.personal.webvas.clubpersonal.app.ui.ExplorarFragment;
import py.com.personal.webvas.clubpersonal.app.ui.RubroFragment;

public class ExplorarTabAdapter extends FragmentStatePagerAdapter {

    /**
     * The titles line up by index with the switch in getItem: "Rubros" with ExplorarFragment,
     * "Comercios" with ComerciosFragment and "Colecciones" with RubroFragment. NO_PAGES must stay
     * equal to the array length.
     */
    private static final String[] TITLES = { "Rubros", "Comercios", "Colecciones" };
    private static final int NO_PAGES = 3;

    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();


    public ExplorarTabAdapter(FragmentManager fm) {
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
        // A position outside 0 to 2 falls through the switch and yields null.
        switch (position) {
            case 0:
                f = ExplorarFragment.newInstance();
                break;
            case 1:
                f = ComerciosFragment.newInstance(null);
                break;
            case 2:
                f = RubroFragment.newInstance(0, false);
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
