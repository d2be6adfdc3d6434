/*
 * Checks that tapping the second image of a beneficio detail opens GalleryActivity on that same
 * image. The detail is reached from the tabbed beneficios screen started with
 * BeneficiosFragmentTest.beneficiosTabs, and images are paged in a ViewPager on both screens.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertEquals;
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.tap;
import static stubs.host.AndroidHost.waitForText;

/** A detail screen's image opens the gallery on that image. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void aTapOnTheSecondImageOfADetailOpensTheGalleryOnIt() {
        AndroidHost host = AndroidHost.boot();
        Activity tabs = host.start(BeneficiosFragmentTest.beneficiosTabs());
        waitForText(tabs, "20% de descuento");
        click(tabs, "20% de descuento");
        Activity detail = host.next();
        ViewPager images = detail.findViewById(R.id.pager);
        // The image pager is moved to page 1 and the main looper is idled, so that page exists as
        // a child before it is tapped.
        images.setCurrentItem(1);
        AndroidHost.idle();
        tap(images.getChildAt(1)); // pages are added in order: the second child is the second image

        Activity gallery = host.next();
        assertEquals(GalleryActivity.class, gallery.getClass());
        ViewPager pages = gallery.findViewById(R.id.pager);
        // The gallery receives both images of the detail, and it opens at index 1, the tapped one.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}
