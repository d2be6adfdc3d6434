/*
 * Supplies the store-location section of a multi-view-type RecyclerView adapter, showing each
 * location's name, address, optional phone and distance, plus a static map preview and buttons for
 * directions and details. Items come in through addItems and removeItems, which refresh the shared
 * DataBindAdapter. setExtras must supply a Bundle before any detail click, because both detail
 * handlers write the chosen id into it and hand it to LocalDetailActivity. setDetalle(true)
 * switches to a detail mode that hides the map and sets no map or card click handlers. Map images
 * load through the hosting BaseActivity's ImageLoader and fade in only the first time each URL
 * completes.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.LocalDetailActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class LocalesBinder extends DataBinder<LocalesBinder.LocalViewHolder> {

    private static final String TAG = "LocalesBinder";

    private final int mLayoutId;
    private final List<Local> mItems;
    private final Context mContext;
    /**
     * Null unless the context is a BaseActivity.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * Animates each map URL only on its first completed load; see AnimateFirstDisplayListener.
     */
    final AnimateFirstDisplayListener imageLoadingListener = new AnimateFirstDisplayListener();
    /**
     * Given by the caller and reused across clicks: each detail click overwrites local_id in this
     * same Bundle, so any other keys the caller put in go along with every launch.
     */
    private Bundle extras;
    /**
     * False by default, meaning list mode with map preview and card click; true means the rows
     * belong to a detail screen.
     */
    private boolean detalle = false;

    public LocalesBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);

        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            imageLoader = null;
        }
        this.options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();
    }

    /**
     * Appends in order and keeps duplicates, then notifies the adapter; an empty list still
     * refreshes.
     */
    public void addItems(List<Local> items){
        for (Local item : items){
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems(){
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public LocalViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent,false);
        LocalViewHolder vh = new LocalViewHolder(view);
        return vh;
    }

    @Override
    public void bindViewHolder(LocalViewHolder holder, int position) {
        View itemView = holder.itemView;

        holder.nombreLocal.setText(mItems.get(position).getNombreLocal());
        holder.direccionLocal.setText(mItems.get(position).getDireccionLocal());

        // Phone and distance are hidden with GONE when null and shown again otherwise; both
        // branches are needed, since a recycled holder keeps the visibility from its last row.
        if (mItems.get(position).getTelefonoLocal() != null) {
            holder.telefonoLocal.setVisibility(View.VISIBLE);
            holder.telefonoLocal.setText(mItems.get(position).getTelefonoLocal());
        } else {
            holder.telefonoLocal.setVisibility(View.GONE);
        }

        if(mItems.get(position).getDistMts() != null){
            holder.distMtsLocal.setVisibility(View.VISIBLE);
            // ClubUtils.getDistMts turns the raw distance into the displayed text.
            holder.distMtsLocal.setText(ClubUtils.getDistMts(mItems.get(position).getDistMts()));
        } else {
            holder.distMtsLocal.setVisibility(View.GONE);
        }

        // Captured as finals so the click listeners built below use this row's name and
        // coordinates when tapped.
        final String label = mItems.get(position).getNombreLocal();
        final Double latitud = mItems.get(position).getLatitud();
        final Double longitud = mItems.get(position).getLongitud();

        if (!isDetalle()) {

            // Locale.US makes %f write a dot as the decimal point whatever the device locale, and
            // %f gives six decimals, e.g. -25.3 becomes -25.300000. The same coordinates fill the
            // map centre and the single marker, and the key comes from the google_maps_key string
            // resource.
            final String imageUri = String.format(Locale.US, "http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false", mContext.getString(R.string.google_maps_key), mItems.get(position).getLatitud(), mItems.get(position).getLongitud(), mItems.get(position).getLatitud(), mItems.get(position).getLongitud());
            imageLoader.displayImage(imageUri, holder.imagenMapa, options, imageLoadingListener);

            // Opens a geo: URI so any installed map app can show a labelled pin. For example,
            // latitude -25.3, longitude -57.6 and name Centro give geo:-25.3,-57.6?q= followed by
            // the encoded "-25.3,-57.6(Centro)" and then &z=14. If no app can handle it, the error
            // is logged and a toast asks the user to install one.
            holder.imagenMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String uriString = "geo:" + String.valueOf(latitud) + "," + String.valueOf(longitud);
                        Uri uri = Uri.parse(uriString + "?q=" + Uri.encode(String.valueOf(latitud) + "," + String.valueOf(longitud) + "(" + label + ")") + "&z=14");
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.e("LocalAdapter", "No se encontró activity para visualizar mapas: " + ex.getLocalizedMessage());
                        Toast.makeText(mContext, "Por favor, instalá una aplicación para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Tapping the card body opens the detail screen with this row's id in the shared
            // extras.
            holder.cardContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LocalDetailActivity.class);
                    extras.putInt("local_id", mItems.get(position).getId());
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // In detail mode only the map is hidden; the directions and detail buttons below are
            // still wired.
            holder.imagenMapa.setVisibility(View.GONE);
        }

        // Sets the same geo: intent as the map tap, in both modes, with the same logging and toast
        // when no map app exists.
        holder.comoLlegar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String uriString = "geo:" + String.valueOf(latitud) + "," + String.valueOf(longitud);
                    Uri uri = Uri.parse(uriString + "?q=" + Uri.encode(String.valueOf(latitud) + "," + String.valueOf(longitud) + "(" + label + ")") + "&z=14");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("LocalAdapter", "No se encontró activity para visualizar mapas: " + ex.getLocalizedMessage());
                    Toast.makeText(mContext, "Por favor, instalá una aplicación para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Launches LocalDetailActivity with the id read from mItems at the bound position, stored
        // under local_id in the caller's Bundle.
        holder.verDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LocalDetailActivity.class);
                extras.putInt("local_id", mItems.get(position).getId());
                intent.putExtras(extras);
                mContext.startActivity(intent);
            }
        });

        // Sets the row's span to 2 in the TwoWayView staggered grid; the cast requires that layout
        // manager.
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 2;
        itemView.setLayoutParams(layoutParams);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the live backing list rather than a copy, so changes made through it skip the
     * notification that addItems and removeItems send.
     */
    public List<Local> getmItems() {
        return mItems;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean isDetalle() {
        return detalle;
    }

    public void setDetalle(boolean detalle) {
        this.detalle = detalle;
    }

    /**
     * Looks up each card view once per inflated row.
     */
    public static class LocalViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout cardTitle;
        public final LinearLayout cardContent;
        public final LinearLayout actionsLayout;
        public final TextView nombreLocal;
        public final TextView direccionLocal;
        public final TextView telefonoLocal;
        public final TextView distMtsLocal;
        public final Button verDetalle;
        public final Button comoLlegar;
        public final ImageView imagenMapa;

        public LocalViewHolder(View itemView) {
            super(itemView);
            cardTitle = (LinearLayout) itemView.findViewById(R.id.card_title_layout);
            cardContent = (LinearLayout) itemView.findViewById(R.id.card_content_layout);
            actionsLayout = (LinearLayout) itemView.findViewById(R.id.card_actions_layout);
            nombreLocal = (TextView) itemView.findViewById(R.id.nombreLocal);
            direccionLocal = (TextView) itemView.findViewById(R.id.direccionLocal);
            telefonoLocal = (TextView) itemView.findViewById(R.id.telefonoLocal);
            distMtsLocal = (TextView) itemView.findViewById(R.id.distanciaLocal);
            verDetalle = (Button) itemView.findViewById(R.id.verDetalle);
            comoLlegar = (Button) itemView.findViewById(R.id.comoLlegar);
            imagenMapa = (ImageView) itemView.findViewById(R.id.mapsImageEvento);

            // The shared card layout's title and action areas are hidden for every location row.
            // The root view is made non-clickable and non-focusable, so taps go to the inner views
            // that bindViewHolder gives listeners.
            cardTitle.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
            itemView.setClickable(false);
        }
    }

    /**
     * Fades a map in only the first time its URL finishes loading in this process; later
     * completions of that URL, such as cache hits on rebind, appear without this animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so all binder instances share one record of seen URLs; the synchronized wrapper
         * serializes adds and lookups from the loader's callbacks, and nothing ever removes
         * entries.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves nothing to animate. contains scans the linked list, so its cost
            // grows with the number of distinct URLs seen.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
