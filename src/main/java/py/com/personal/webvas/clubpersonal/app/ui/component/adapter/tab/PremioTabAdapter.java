/*
 * Supplies the prize tab pager. Its shape depends on the login flag, which is read once in the
 * constructor. When logged in, three pages show all prizes, "tangible" prizes and "intangible"
 * prizes of type "PAC". When logged out, only the last two pages show. getItem shifts the position
 * by one so the same switch serves both cases, and the titles come from the matching array.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.ui.PremiosFragment;

public class PremioTabAdapter extends FragmentStatePagerAdapter {

    private boolean isLogged = false;
    private static final String[] TITLES = {"Premios", "Packs"};
    private static final String[] TITLES_LOGGED = {"Disponibles para mí", "Premios", "Packs"};
    private static final int NO_PAGES = 2;
    private static final int NO_PAGES_LOGGED = 3;


    public PremioTabAdapter(FragmentManager fm) {
        super(fm);
        // The flag is copied once and never updated, so a later login change does not alter this
        // adapter's page count or titles.
        isLogged = CPApplication.isLogged;
    }

    @Override
    public Fragment getItem(int position) {
        // Without login the first tab is hidden, so positions shift by one
        if (!isLogged) position += 1;
        // Worked example: when logged out, position 0 becomes 1 and builds the "tangible" page,
        // titled TITLES[0] "PREMIOS"; position 1 becomes 2 and builds the "PAC" page, titled
        // "PACKS".
        Fragment f = null;
        switch (position) {
            case 0:
                f = PremiosFragment.newInstance(0, null, null);
                break;
            case 1:
                f = PremiosFragment.newInstance(0, "tangible", null);
                break;
            case 2:
                f = PremiosFragment.newInstance(0, "intangible", "PAC");
                break;
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each title array has the same length as its page count, so the modulo only matters for
        // positions past the count.
        return isLogged ? TITLES_LOGGED[position % TITLES_LOGGED.length].toUpperCase() : TITLES[position % TITLES.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return isLogged ? NO_PAGES_LOGGED : NO_PAGES;
    }
}
