/*
 * Shows a user's redeemed benefits, each row filled with commerce name, benefit type, venue name
 * and address, redemption date and an image. Rows live in a list shared with the caller: addItems
 * appends to it, removeItems empties it, and getItemCount reads its size. Images load through the
 * hosting BaseActivity's loader with one shared set of display options. A listener logs why a load
 * failed, and rows without an image URL get the placeholder directly.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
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

import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.HistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class HistorialBeneficioAdapter extends RecyclerView.Adapter<HistorialBeneficioAdapter.HistorialBeneficioViewHolder> {

    private static final String TAG = HistorialBeneficioAdapter.class.getSimpleName();

    /**
     * Inflates rows and, cast to Activity, is passed to getParsedUrl when resolving image URLs.
     */
    private final Context mContext;
    private final TwoWayView mRecyclerView;
    /**
     * This is the caller's list itself, so appends and clears here change the caller's data too.
     */
    private final List<HistorialBeneficio> mItems;
    private final int mLayoutId;

    /**
     * Null unless the context is a BaseActivity. The image branch of onBindViewHolder uses it
     * without a check, so rows with an image URL need a BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public HistorialBeneficioAdapter(Context context, TwoWayView recyclerView, List<HistorialBeneficio> items, int layoutId) {
        mContext = context;
        mRecyclerView = recyclerView;
        this.mItems = items;
        mLayoutId = layoutId;
        imageLoader = (context instanceof BaseActivity)? ((BaseActivity)context).getImageLoader(): null;
        // The placeholder covers an empty URI, loading and failure. Caching is on for memory and
        // disk, and images are scaled exactly to the view in 2-byte RGB_565. The 300 ms fade runs
        // for network and disk loads but not memory hits.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300,true,true,false))
                .build();
    }

    /**
     * Appends only and does not notify, so the caller must notify the adapter before new rows
     * appear.
     */
    public void addItems(List<HistorialBeneficio> items) {
        for (HistorialBeneficio m : items) {
            mItems.add(m);
        }
    }

    /**
     * Clears the shared list and triggers a full redraw.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public HistorialBeneficioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new HistorialBeneficioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorialBeneficioViewHolder holder, int position) {
        holder.nombreBeneficio.setText(mItems.get(position).getNombreComercio());
        holder.tipoBeneficio.setText(mItems.get(position).getTipoBeneficio());
        holder.nombreLocal.setText(mItems.get(position).getNombreLocal());
        holder.direccionLocal.setText(mItems.get(position).getDireccionLocal());
        // Prefixes the formatted redemption date with "Canjeado el ".
        holder.fechaCanje.setText("Canjeado el "+ClubUtils.formatDate(mItems.get(position).getFechaCanje()));
        final String imagenBeneficio = mItems.get(position).getUrlImagen();
        // A null or empty URL takes the else branch, so only a real URL reaches the loader.
        if (imagenBeneficio != null && !imagenBeneficio.isEmpty()){
            imageLoader.displayImage(ClubUtils.getParsedUrl(imagenBeneficio, (Activity)mContext), holder.imagenBeneficio, options, imageLoadingListener);
        } else {
            // Without a URL, any load still pending on this recycled view is cancelled. Otherwise
            // an image from an earlier row could land after the placeholder is set. The null check
            // allows this branch to work without a BaseActivity.
            if (imageLoader != null) {
                imageLoader.cancelDisplayTask(holder.imagenBeneficio);
            }
            // Setting the placeholder explicitly replaces whatever image the recycled view last
            // showed.
            holder.imagenBeneficio.setImageResource(R.drawable.preholder);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds each row's child views, found once when the row is inflated, so binding does not
     * repeat the lookups.
     */
    public static class HistorialBeneficioViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagenBeneficio;
        public final ImageView iconoRubro;
        public final TextView nombreBeneficio;
        public final TextView tipoBeneficio;
        public final TextView nombreLocal;
        public final TextView direccionLocal;
        public final TextView fechaCanje;

        public HistorialBeneficioViewHolder(View itemView) {
            super(itemView);
            imagenBeneficio = (ImageView) itemView.findViewById(R.id.beneficio_image);
            iconoRubro = (ImageView)itemView.findViewById(R.id.icono_rubro_image);
            nombreBeneficio = (TextView) itemView.findViewById(R.id.nombre_beneficio_text);
            tipoBeneficio = (TextView) itemView.findViewById(R.id.tipo_beneficio_text);
            nombreLocal = (TextView) itemView.findViewById(R.id.nombre_local_text);
            direccionLocal = (TextView) itemView.findViewById(R.id.direccion_local_text);
            fechaCanje = (TextView) itemView.findViewById(R.id.fecha_canje_text);
        }
    }

    /**
     * Only failures are handled, by logging a readable reason. The start and completion callbacks
     * are empty.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
        @Override public void onLoadingStarted(String imageUri, View view) {

        }

        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Maps each failure type to a fixed message for the error log.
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

        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }
    };

}
