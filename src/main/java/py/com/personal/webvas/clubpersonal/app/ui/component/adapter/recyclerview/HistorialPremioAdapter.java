/*
 * Shows a list of redeemed-prize records in a RecyclerView, one row per HistorialPremio. The
 * constructor takes the backing list, a row layout id and a Context. When that Context is a
 * BaseActivity, it borrows the activity's ImageLoader, and it builds one set of display options
 * shared by all rows. onCreateViewHolder inflates the layout and caches its four child views in a
 * holder; onBindViewHolder fills them from the item at that position and loads the prize image by
 * URL or shows a placeholder. addItems, removeItems and getItemCount all work on the same list
 * reference the caller passed in.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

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
import py.com.personal.webvas.clubpersonal.app.model.HistorialPremio;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class HistorialPremioAdapter extends
        RecyclerView.Adapter<HistorialPremioAdapter.HistorialPremioViewHolder> {
    private static final String TAG = HistorialPremioAdapter.class.getSimpleName();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class HistorialPremioViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row, so binding never repeats findViewById; the ids must
         * exist in the layout that mLayoutId names, or these stay null.
         */
        public final TextView nombrePremio;
        public final TextView estado;
        public final TextView fechaCanje;
        public final ImageView imagenPremio;

        public HistorialPremioViewHolder(View v) {
            super(v);
            nombrePremio = (TextView) v.findViewById(R.id.descripcion_premio_text);
            estado = (TextView) v.findViewById(R.id.estado_premio_text);
            fechaCanje = (TextView) v.findViewById(R.id.fecha_premio_text);
            imagenPremio = (ImageView) v.findViewById(R.id.premio_image);
        }
    }

    private final Context mContext;
    private final TwoWayView mRecyclerView;
    private final List<HistorialPremio> mItems;
    private final int mLayoutId;
    /**
     * Stays null unless the Context given to the constructor is a BaseActivity.
     */
    private ImageLoader imageLoader;

    /**
     * One listener instance serves every bind. Only failures do anything: the FailReason type is
     * turned into a short text and logged under TAG.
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

    /**
     * Built once in the constructor and reused for every image request.
     */
    private final DisplayImageOptions options;

    // Provide a suitable constructor (depends on the kind of dataset)
    public HistorialPremioAdapter(Context context, TwoWayView recyclerView, List<HistorialPremio> list,
            int layoutId) {
        mContext = context;
        mRecyclerView = recyclerView;
        mItems = list;
        mLayoutId = layoutId;
        // The loader is shared from the hosting activity rather than created here, so its caches
        // are common to every screen that uses it.
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        }
        // Empty URI, loading and failure all show the same preholder drawable. Images are cached
        // in memory and on disk, scaled exactly to the view and decoded as RGB_565, which uses 2
        // bytes per pixel instead of the 4 of ARGB_8888. The fade-in lasts 300 ms for images that
        // come from the network or disk, but not from the memory cache, so a row redrawn from
        // memory appears at once.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder).showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300, true, true, false)).build();
    }

    /**
     * Appends in the given order to the shared list; unlike removeItems, it sends no change
     * notification of its own.
     */
    public void addItems(List<HistorialPremio> items) {
        for (HistorialPremio item : items) {
            mItems.add(item);
        }
    }

    /**
     * Empties the list and then reports that all data changed, so every visible row is dropped.
     */
    public void removeItems() {
        mItems.clear();
        this.notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HistorialPremioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own LayoutParams apply.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new HistorialPremioViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HistorialPremioViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.nombrePremio.setText(mItems.get(position).getDescripcion() + " por " + mItems.get(position).getPuntos() + " puntos.");
        // The state text is shown upper-cased, e.g. "canjeado" becomes "CANJEADO".
        holder.estado.setText(mItems.get(position).getEstado().toUpperCase());
        // The redemption date goes through ClubUtils.formatDate and is prefixed with "Canjeado el
        // ".
        holder.fechaCanje.setText("Canjeado el " + ClubUtils.formatDate(mItems.get(position).getFechaCanje()));
        String imgUrl = mItems.get(position).getUrlImagen();
        // A null or empty URL takes the placeholder branch.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            imageLoader.displayImage(imgUrl, holder.imagenPremio, options, imageLoadingListener);
        } else {
            if (imageLoader != null) {
                // A recycled holder may still have a load in flight from its previous item;
                // cancelling it stops that image from replacing the placeholder afterwards.
                imageLoader.cancelDisplayTask(holder.imagenPremio);
            }
            holder.imagenPremio.setImageResource(R.drawable.preholder);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the same list that addItems and removeItems change.
        return mItems.size();
    }
}
