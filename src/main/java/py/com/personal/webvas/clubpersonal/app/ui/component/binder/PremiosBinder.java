/*
 * Keeps the premio rows of one DataBindAdapter section. addItems and removeItems change mItems and
 * then call notifyBinderDataSetChanged, after which the adapter inflates rows with newViewHolder
 * and fills them with bindViewHolder. Images load through the host BaseActivity's ImageLoader with
 * options built once here, and load failures are only logged by imageLoadingListener. When a
 * premio has no image URL, the row's image is reset by hand instead of through the loader.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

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
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;

/**
 * Binds a growing list of Premio cards, one grid column each: description, points and image.
 * Taps are handled by the fragment through ItemClickSupport.
 */
public class PremiosBinder extends DataBinder<PremiosBinder.PremioViewHolder> {
    private final static String TAG = "PremiosBinder";
    /**
     * Used only to inflate rows and to reach the image loader.
     */
    private final Context mContext;
    private final List<Premio> mItems;
    private final int mLayoutId;
    /**
     * Null when the context is not a BaseActivity; only the no-image branch of bindViewHolder
     * guards against null.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    /**
     * Only logs the failure; the view keeps the preholder failure image from options.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Maps each handled failure type to a log text; a type with no case leaves message
            // null.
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
    };

    /**
     * The image loader comes only from a BaseActivity, so pass one here.
     */
    public PremiosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<Premio>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            imageLoader = null;
        }

        // Placeholder for loading, failure and empty URI, caching in memory and on disk, exact
        // scaling and RGB_565 decoding at two bytes per pixel. The 300 ms fade runs for images
        // from the network or disk but not from the memory cache.
        options = new DisplayImageOptions.Builder()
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
     * Appends in order; a null list throws NullPointerException.
     */
    public void addItems(List<Premio> items) {
        // All items are appended before the one notification, so a whole batch causes a single
        // refresh.
        for (Premio item : items) {
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
        // Cleared before notifying so the adapter reads a count of zero.
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public PremioViewHolder newViewHolder(ViewGroup parent) {
        // Not attached here, since RecyclerView adds the row; parent still supplies the layout
        // params that bindViewHolder casts.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new PremioViewHolder(view);
    }

    @Override
    public void bindViewHolder(PremioViewHolder viewHolder, int position) {
        final View itemView = viewHolder.itemView;
        viewHolder.nombrePremio.setText(mItems.get(position).getDescripcion());
        // Points become text with a suffix, so 800 shows as "800 pts".
        viewHolder.puntos.setText(mItems.get(position).getPuntos() + " pts");
        // The image URL is complete, so it is loaded as it comes. No URL shows the empty-URI placeholder.
        String pathCompletoImagen = mItems.get(position).getUrlImagen();
        if (pathCompletoImagen != null && !pathCompletoImagen.isEmpty()) {
            imageLoader.displayImage(pathCompletoImagen, viewHolder.imagenPremio, options, imageLoadingListener);
        } else {
            // A recycled row may still have a load running for the premio it showed before;
            // cancelling it keeps that image from landing on this row after the placeholder is
            // set.
            if (imageLoader != null) {
                imageLoader.cancelDisplayTask(viewHolder.imagenPremio);
            }
            // Set directly, because no loader call runs in this branch to apply the placeholder
            // from options.
            viewHolder.imagenPremio.setImageResource(R.drawable.preholder);
        }

        // Holds only when the RecyclerView uses the twowayview StaggeredGridLayoutManager; any
        // other manager makes this cast throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // One column per premio.
        layoutParams.span = 1;
        // Set back on the view so the new span takes effect in the next layout.
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Premio> getmItems() {
        return mItems;
    }

    /**
     * Looks up the three child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public static class PremioViewHolder extends RecyclerView.ViewHolder {
        public final TextView nombrePremio;
        public final TextView puntos;
        public final ImageView imagenPremio;

        public PremioViewHolder(View itemView) {
            super(itemView);
            nombrePremio = (TextView) itemView.findViewById(R.id.nombrePremioText);
            puntos = (TextView) itemView.findViewById(R.id.puntosText);
            imagenPremio = (ImageView) itemView.findViewById(R.id.premioImage);
        }
    }
}
