/*
 * Supplies a five-page tab pager of EventosFragment lists. Each page is built with the same first
 * argument, 5, and a different period string, so each tab shows one time range. A side SparseArray
 * lets callers register page fragments by position with putFragment and fetch them with
 * getFragment. destroyItem clears the entry when the pager destroys that page, so getFragment
 * returns null until it is registered again.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import py.com.personal.webvas.clubpersonal.app.ui.EventosFragment;

public class EventoTabAdapter extends FragmentStatePagerAdapter {

    private static final String[] TITLES = { "Todos", "Hoy", "Esta semana", "Este finde", "Este mes" };
    private static final int NO_PAGES = 5;

    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();


    public EventoTabAdapter(FragmentManager fm) {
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
        // Only the period string changes between cases. Any position outside 0 to 4 returns null.
        switch (position) {
            case 0:
                f = EventosFragment.newInstance(5, "all", null);
                break;
            case 1:
                f = EventosFragment.newInstance(5, "today", null);
                break;
            case 2:
                f = EventosFragment.newInstance(5, "week", null);
                break;
            case 3:
                f = EventosFragment.newInstance(5, "weekend", null);
                break;
            case 4:
                f = EventosFragment.newInstance(5, "month", null);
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
