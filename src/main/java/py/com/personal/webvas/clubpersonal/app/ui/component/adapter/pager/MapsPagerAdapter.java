package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * One card per beneficio shown on a map: comercio, distance, benefit type, rubro icon and first
 * photo. The pages take no taps; the hosting fragment follows the selected page. It keeps the
 * caller's list itself, and the caller calls notifyDataSetChanged after addItems or removeItems.
 */
public class MapsPagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;
    private final List<Beneficio> mItems;

    public MapsPagerAdapter(Activity activity, DisplayImageOptions options, ImageLoader imageLoader, List<Beneficio> items) {
        this.mActivity = activity;
        this.options = options;
        this.imageLoader = imageLoader;
        this.mItems = items;
    }

    public void addItems(List<Beneficio> items) {
        mItems.addAll(items);
    }

    public void removeItems() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Every page is rebuilt after notifyDataSetChanged, since the list may have been emptied.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_maps_pager, container, false);
        Beneficio beneficio = mItems.get(position);

        ((TextView) view.findViewById(R.id.nombreComercioText)).setText(beneficio.getNombreComercio());
        ((TextView) view.findViewById(R.id.distanciaLocalText)).setText(ClubUtils.getDist(beneficio.getDistMts()));
        ((TextView) view.findViewById(R.id.tipoBeneficioText)).setText(beneficio.getTipoBeneficio());

        // A bundled icon name wins over an icon URL, as in the beneficios list.
        Imagen iconoRubro = beneficio.getIconoRubro();
        ImageView iconoRubroImage = (ImageView) view.findViewById(R.id.iconoRubroImage);
        if (iconoRubro != null) {
            if (iconoRubro.getNombre() != null && !iconoRubro.getNombre().isEmpty()) {
                iconoRubroImage.setImageResource(ClubIcons.valueOf(iconoRubro.getNombre()).getIconResource());
            } else if (iconoRubro.getUrl() != null && !iconoRubro.getUrl().isEmpty()) {
                imageLoader.displayImage(iconoRubro.getUrl(), iconoRubroImage, options);
            }
        }

        List<Imagen> imagenes = beneficio.getImagenesBeneficio();
        String url = (imagenes != null && imagenes.size() > 0) ? imagenes.get(0).getUrl() : "";
        imageLoader.displayImage(ClubUtils.getParsedUrl(url, mActivity), (ImageView) view.findViewById(R.id.fotoBeneficioImage), options);

        container.addView(view);
        return view;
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
