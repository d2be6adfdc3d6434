/*
 * Each page is an ImageView that is inflated, loaded through the given ImageLoader with the given
 * options, and returned as its own page key, which destroyItem removes and isViewFromObject
 * compares by identity. The tap handler captures the page position and sends it along with the
 * whole list.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.GalleryActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * One page per image of the list. Tapping a page opens GalleryActivity on all the images, at the
 * tapped one.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;
    private final List<Imagen> imagenes;

    public ImagePagerAdapter(Activity activity, DisplayImageOptions options, ImageLoader imageLoader, List<Imagen> imagenes) {
        this.mActivity = activity;
        this.options = options;
        this.imageLoader = imageLoader;
        this.imagenes = imagenes;
    }

    @Override
    public int getCount() {
        return imagenes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The layout's root is the ImageView itself, so the inflated view is cast directly.
        ImageView imageView = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.item_image_pager, container, false);
        // Each URL goes through ClubUtils.getParsedUrl with the activity before loading.
        imageLoader.displayImage(ClubUtils.getParsedUrl(imagenes.get(position).getUrl(), mActivity), imageView, options);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GalleryActivity.class);
                // The list is copied into an Imagen array for the extra; imagen_seleccionada is
                // the tapped index, for example 2 for the third page.
                intent.putExtra("lista_imagenes", imagenes.toArray(new Imagen[imagenes.size()]));
                intent.putExtra("imagen_seleccionada", position);
                mActivity.startActivity(intent);
            }
        });

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
