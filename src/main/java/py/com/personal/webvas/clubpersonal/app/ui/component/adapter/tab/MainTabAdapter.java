/*
 * Supplies the main four-page pager, whose tabs show only icons. getItem goes through getFragment,
 * which builds each position's fragment on first request and caches it in mPageReferenceMap, so
 * the pager and callers share one instance per position. destroyItem clears a position's cache
 * entry. replaceFragment forces the two pages at positions 2 and 3 to be rebuilt: it drops their
 * cache entries and raises the replace flag while notifying the pager. getItemPosition then
 * reports those fragments as gone, and the pager asks getItem for fresh instances.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.ui.ExplorarFragment;
import py.com.personal.webvas.clubpersonal.app.ui.HomeFragment;
import py.com.personal.webvas.clubpersonal.app.ui.PremiosHomeFragment;
import py.com.personal.webvas.clubpersonal.app.ui.UsuarioFragment;

public class MainTabAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds one icon per tab, indexed by position 0 to 3. NO_PAGES must equal its length.
     */
    private static final int[] imageResId = { R.drawable.ic_home, R.drawable.ic_explorar,
            R.drawable.ic_premios, R.drawable.ic_perfil };
    private static final int NO_PAGES = 4;

    private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();
    /**
     * Used only to load the tab icons in getPageTitle.
     */
    private Context context;
    /**
     * This flag is true only while replaceFragment runs notifyDataSetChanged. At all other times,
     * getItemPosition leaves every page in place.
     */
    private boolean replace = false;
    private FragmentManager manager;
    private int containerId;

    public MainTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.manager = fm;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Log.d("MainTabAdapter","Container id: "+container.getId());
        // Records the id of the pager's container each time the pager creates a page.
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    public void replaceFragment() {
        // The order is required. The cache entries must be gone before the pager rebuilds the
        // pages, so that getFragment creates new fragments. The flag must be set while
        // notifyDataSetChanged runs, because the pager calls getItemPosition during that call. The
        // flag is reset afterwards so that later notifications keep the pages.
        replace = true;
        mPageReferenceMap.remove(2);
        mPageReferenceMap.remove(3);
        notifyDataSetChanged();
        replace = false;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is a single space carrying an ImageSpan of the icon, so the tab shows only the
        // icon. The bounds are set to the icon's intrinsic size because the span draws the
        // drawable at its bounds. The position indexes imageResId directly, so it must be 0 to 3.
        Drawable d = context.getResources().getDrawable(imageResId[position]);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        SpannableString sb = new SpannableString(" ");
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public Fragment getFragment(int key) {
        // The fragment is built only on a cache miss. For example, the first call with key 2
        // creates a PremiosHomeFragment and caches it, and later calls return that same instance.
        if (mPageReferenceMap.get(key) == null) {
            Fragment f = null;
            switch (key) {
                case 0:
                    f = HomeFragment.newInstance();
                    break;
                case 1:
                    f = ExplorarFragment.newInstance();
                    break;
                case 2:
                    f = PremiosHomeFragment.newInstance();
                    break;
                case 3:
                    f = UsuarioFragment.newInstance();
                    break;
            }
            // For a key outside 0 to 3, f stays null; the null is cached and returned, and the
            // next call misses the cache again.
            putFragment(key, f);

            return f;
        } else {
            return mPageReferenceMap.get(key);
        }
    }

    public void putFragment(int position, Fragment fragment) {
        mPageReferenceMap.put(position, fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy the page and request it again through
        // getItem. This happens only for the two page types that replaceFragment rebuilds.
        if ((object instanceof UsuarioFragment || object instanceof PremiosHomeFragment) && replace)
            return POSITION_NONE;
        else
            return POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return NO_PAGES;
    }
}
