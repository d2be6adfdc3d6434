/*
 * Supplies one section of a multi-view-type RecyclerView adapter: a list of redeemed prizes, each
 * shown as a card with its description and point cost, state, redemption date, pickup place and
 * image. Callers fill or empty the binder's own list with addItems and removeItems, and each of
 * these tells the shared DataBindAdapter to refresh. The adapter then calls getItemCount,
 * newViewHolder and bindViewHolder with positions that index this binder's list. Images go through
 * the ImageLoader of the hosting BaseActivity, using placeholder, cache and fade settings built
 * once in the constructor, and a shared listener logs any load failure.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPremio;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class HistorialPremiosBinder extends DataBinder<HistorialPremiosBinder.HistorialPremioViewHolder> {

    private static final String TAG = "HistorialPremiosBinder";
    private final int mLayoutId;
    /**
     * Backing list owned by this binder; only addItems and removeItems change it, and each follows
     * the change with a refresh notice so the adapter's positions stay in step.
     */
    private final List<HistorialPremio> mItems;
    private final Context mContext;
    /**
     * Taken from the hosting BaseActivity, or null when the context is of another kind; the
     * empty-URL branch of bindViewHolder checks for null before using it.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * Shared by every bind call; only the failure callback does work, turning the library's
     * FailReason type into a short message for the error log.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    };

    public HistorialPremiosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);

        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            imageLoader = null;
        }
        // The same placeholder drawable is used for an empty URI, while loading and on failure.
        // Images are cached in memory and on disk, scaled exactly to the view and decoded as
        // RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888. They fade in over 300
        // ms when they come from network or disk, but not when they come from memory.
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
     * Appends in order after any existing items and keeps duplicates, then asks the adapter to
     * rebind; an empty list still triggers the refresh.
     */
    public void addItems(List<HistorialPremio> items){
        for (HistorialPremio item : items){
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    /**
     * Empties the list and notifies, so getItemCount returns 0 and this section shows no rows.
     */
    public void removeItems(){
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public HistorialPremioViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent's
        // layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent,false);
        HistorialPremioViewHolder vh = new HistorialPremioViewHolder(view);
        return vh;
    }

    @Override
    public void bindViewHolder(HistorialPremioViewHolder holder, int position) {
        // Joins description and points, e.g. description Remera with 1500 points gives "Remera por
        // 1500 puntos.".
        holder.nombrePremio.setText(mItems.get(position).getDescripcion() + " por " + mItems.get(position).getPuntos() + " puntos.");

        String localCanje = mItems.get(position).getLocalRetiro();
        String estado = mItems.get(position).getEstado();

        // Restores the colours the state view had when inflated, because holders are recycled:
        // without this, a row reused from a delivered prize would keep the accent colour.
        holder.estado.setTextColor(holder.estadoDefaultColors);
        // The pickup line is shown only when a place is known. When the state equals entregado
        // (ignoring case), the row gets the accent colour and the canjeado string; any other state
        // gets the plain local string. Both strings are filled with the place.
        if (localCanje != null) {
            holder.localRetiro.setVisibility(View.VISIBLE);
            if (estado.equalsIgnoreCase("entregado")) {
                holder.estado.setTextColor(mContext.getResources().getColor(R.color.accentColor));
                holder.localRetiro.setText(mContext.getString(R.string.historial_premio_local_canjeado_text, localCanje));
            } else {
                holder.localRetiro.setText(mContext.getString(R.string.historial_premio_local_text, localCanje));
            }
        } else {
            holder.localRetiro.setVisibility(View.GONE);
        }

        // Upper-casing uses the device's default locale.
        holder.estado.setText(mItems.get(position).getEstado().toUpperCase());
        holder.fechaCanje.setText("Canjeado el " + ClubUtils.formatDateYear(mItems.get(position).getFechaCanje()));

        String urlImagen = mItems.get(position).getUrlImagen();

        // A non-empty URL is loaded asynchronously. Otherwise any pending load on this recycled
        // view is cancelled first, so a late image from an earlier row cannot replace the
        // placeholder set next.
        if (urlImagen != null && !urlImagen.isEmpty()) {
            imageLoader.displayImage(urlImagen, holder.imagenPremio, options, imageLoadingListener);
        } else {
            if (imageLoader != null) {
                imageLoader.cancelDisplayTask(holder.imagenPremio);
            }
            holder.imagenPremio.setImageResource(R.drawable.preholder);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up each view once per inflated row, so binding needs no further view searches.
     */
    public static class HistorialPremioViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombrePremio;
        public final ImageView imagenPremio;
        public final TextView estado;
        public final TextView fechaCanje;
        public final TextView localRetiro;
        /**
         * The state view's colours as read from the layout, kept so bindViewHolder can restore
         * them on every rebind.
         */
        public final ColorStateList estadoDefaultColors;

        public HistorialPremioViewHolder(View itemView) {
            super(itemView);
            nombrePremio = (TextView) itemView.findViewById(R.id.descripcion_premio_text);
            estado = (TextView) itemView.findViewById(R.id.estado_premio_text);
            estadoDefaultColors = estado.getTextColors();
            fechaCanje = (TextView) itemView.findViewById(R.id.fecha_premio_text);
            localRetiro = (TextView) itemView.findViewById(R.id.local_canje_text);
            imagenPremio = (ImageView) itemView.findViewById(R.id.premio_image);
        }
    }
}
