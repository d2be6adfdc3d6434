/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching Intent, with one
 * zoomable PhotoView per page. onCreate copies the parcelable image array and the start index from
 * the Intent extras. It then attaches an inner PagerAdapter that reads that array and links a
 * circle indicator to the pager. Each page loads its image through the shared ImageLoader using
 * one options object and one listener, which shows or hides the loading overlay and logs failures.
 * The pager's locked flag is saved to the instance state bundle under one key and restored from
 * it.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.component.widget.HackyViewPager;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends BaseActivity {

    /**
     * Bundle key for the pager's locked flag, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private static final String TAG = "GalleryActivity";

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private DisplayImageOptions options;
    /**
     * Images shown by the pager; stays null when the Intent carries no non-empty list, and the
     * adapter then reports zero pages.
     */
    private Imagen[] imagenes;
    private String mTitle;
    /**
     * Index of the page to open first, taken from the Intent or left at 0.
     */
    private Integer position = 0;
    private FrameLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(mToolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null)
        {
            position = getIntent().getIntExtra("imagen_seleccionada", 0);

            Parcelable[] mListaImagenes = getIntent().getParcelableArrayExtra("lista_imagenes");

            if (mListaImagenes != null && mListaImagenes.length > 0) {
                // Copies element by element into a typed array; System.arraycopy throws
                // ArrayStoreException if any element is not an Imagen.
                this.imagenes = new Imagen[mListaImagenes.length];
                System.arraycopy(mListaImagenes, 0, this.imagenes, 0, mListaImagenes.length);
            }

        }

        mViewPager = (HackyViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new ImagenesPagerAdapter());

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Moves the linked pager to the requested image, so the gallery opens on it rather than on
        // the first one.
        mIndicator.setCurrentItem(this.position);

        // Shared by every page: cached in memory and on disk, scaled exactly to the view, decoded
        // as RGB_565 at two bytes per pixel, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
        this.setLoadingView(loadingLayout);

        // Runs only on recreation and restores the lock state saved by onSaveInstanceState; the
        // cast assumes the layout's pager is a HackyViewPager.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }


    }

    /**
     * True only when the pager exists and is the lockable subclass, which guards the cast in
     * onSaveInstanceState.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.local_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    private class ImagenesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages when no images were received, so instantiateItem is never asked for an
            // index into a null array.
            return imagenes == null ? 0 : imagenes.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Builds a new zoomable view for each page, resolves its URL through ClubUtils, and
            // starts the asynchronous load before adding the view to the container at full size.
            // The returned view itself is the page key checked in isViewFromObject.
            PhotoView photoView = new PhotoView(container.getContext());

            String url = ClubUtils.getParsedUrl(imagenes[position].getUrl(), GalleryActivity.this);

            ImageLoader imageLoader = getImageLoader();

            imageLoader.displayImage(url, photoView, options, imageLoadingListener);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so removing it from the container is the only
            // cleanup needed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * One listener is shared by all pages, so the overlay reflects whichever load last started,
     * failed or finished.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

            loadingLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            // Hides the overlay, then maps the failure type to a message for the error log.
            loadingLayout.setVisibility(View.GONE);

            String message = null;

            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }
            Log.e(TAG, message);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

            loadingLayout.setVisibility(View.GONE);

        }
    };

}
