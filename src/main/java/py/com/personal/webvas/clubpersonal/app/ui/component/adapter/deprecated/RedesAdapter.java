package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import py.com.personal.webvas.clubpersonal.app.model.RedSocial;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;

/**
 * Makes one icon per social network (or website) of a comercio or local. Tapping an icon opens its
 * URL and is tracked with the place's name. Each RedSocial name must be a ClubIcons constant, or
 * valueOf throws.
 */
public class RedesAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RedSocial> redes;
    private final String nombre;

    public RedesAdapter(Context context, List<RedSocial> redes, String nombre) {
        this.mContext = context;
        this.redes = redes;
        this.nombre = nombre;
    }

    @Override
    public int getCount() {
        return redes.size();
    }

    @Override
    public RedSocial getItem(int position) {
        return redes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(mContext);
        final RedSocial red = redes.get(position);
        imageView.setImageResource(ClubIcons.valueOf(red.getNombre()).getIconResource());
        imageView.setContentDescription(red.getNombre());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network without an address has nothing to open.
                if (red.getUrl() == null || red.getUrl().isEmpty()) {
                    return;
                }
                CPGoogleAnalytics.trackEvent((Application) mContext.getApplicationContext(),
                        CPGoogleEvent.Type.OPEN_SNW_LOCAL, nombre + " - " + red.getNombre());
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(red.getUrl())));
            }
        });
        return imageView;
    }
}
