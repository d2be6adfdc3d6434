/*
 * Builds pager pages on demand from the given beneficio list. instantiateItem inflates a page,
 * fills its texts, starts the image load, attaches a tap handler and adds the view to the
 * container, returning the view itself as the page key, which destroyItem and isViewFromObject
 * rely on. A tap picks the detail screen by the beneficio's classification, records an analytics
 * event tied to the page position, then starts the screen.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.BeneficioDetailActivity;
import py.com.personal.webvas.clubpersonal.app.ui.PeliculaDetailActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * One page per featured beneficio: its first photo, comercio and benefit type. A tap opens the
 * beneficio's detail, or the movie's for a CINE beneficio, as a tap in the beneficios list does.
 * The context must be an Activity.
 */
public class ExplorarPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;
    private final List<Beneficio> mItems;

    public ExplorarPagerAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader, List<Beneficio> items) {
        this.mContext = context;
        this.options = options;
        this.imageLoader = imageLoader;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, so it is added to the container once, below, together with
        // returning it as the key.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_explorar_pager, container, false);
        final Beneficio beneficio = mItems.get(position);

        ((TextView) view.findViewById(R.id.nombreComercioText)).setText(beneficio.getNombreComercio());
        ((TextView) view.findViewById(R.id.tipoBeneficioText)).setText(beneficio.getTipoBeneficio());

        List<Imagen> imagenes = beneficio.getImagenesBeneficio();
        // Only the first image is shown; a beneficio without images passes an empty string to
        // getParsedUrl.
        String url = (imagenes != null && imagenes.size() > 0) ? imagenes.get(0).getUrl() : "";
        imageLoader.displayImage(ClubUtils.getParsedUrl(url, (Activity) mContext), (ImageView) view.findViewById(R.id.fotoBeneficioImage), options);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only COMERCIO and CINE beneficios open a screen, as in the beneficios list.
                Intent intent;
                Bundle args = new Bundle();
                // The classification code is compared ignoring case; any other code leaves the tap
                // without effect.
                if (beneficio.getCodigoClasificacion().equalsIgnoreCase("COMERCIO")) {
                    intent = new Intent(mContext, BeneficioDetailActivity.class);
                    args.putInt("beneficio_id", beneficio.getId());
                    args.putParcelable("beneficio_object", beneficio);
                    args.putString("activity_title", beneficio.getNombreComercio());
                } else if (beneficio.getCodigoClasificacion().equalsIgnoreCase("CINE")) {
                    // A CINE beneficio is turned into a Pelicula so PeliculaDetailActivity gets
                    // the movie's id, object and name.
                    Pelicula pelicula = new Pelicula(beneficio);
                    intent = new Intent(mContext, PeliculaDetailActivity.class);
                    args.putInt("pelicula_id", pelicula.getId());
                    args.putParcelable("pelicula_object", pelicula);
                    args.putString("activity_title", pelicula.getNombre());
                } else {
                    return;
                }
                intent.putExtras(args);

                // SELECT_INI_BENEF_DEST_1 to _5, matching the page views the binder tracks.
                CPGoogleEvent.Type eventType = CPGoogleEvent.Type.valueOf(CPGoogleEvent.Type.SELECT_INI_BENEF_DEST_1.name().replaceAll("1", String.valueOf(position + 1)));
                // The name swap above makes position 0 SELECT_INI_BENEF_DEST_1 and position 2
                // SELECT_INI_BENEF_DEST_3; the event is tracked before the screen opens.
                CPGoogleAnalytics.trackEvent(((Activity) mContext).getApplication(), new CPGoogleEvent(eventType, beneficio, 1L));

                mContext.startActivity(intent);
            }
        });

        // ViewPager expects instantiateItem to add the page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it is removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
