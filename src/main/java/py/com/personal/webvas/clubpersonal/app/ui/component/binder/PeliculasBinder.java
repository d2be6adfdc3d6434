/*
 * Owns the rows of one section of a DataBindAdapter. Callers push batches with addItems or empty
 * the list with removeItems, and each call tells the adapter through notifyBinderDataSetChanged.
 * The adapter then asks for rows by position: newViewHolder inflates the given layout and
 * bindViewHolder fills it from mItems. Poster images go through the host activity's shared
 * ImageLoader with one DisplayImageOptions built here, and failed loads reach
 * imageLoadingListener.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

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
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * Binds a growing list of Pelicula posters, one grid column each: name, time left until the next
 * showing and poster. Taps are handled by the fragment through ItemClickSupport.
 */
public class PeliculasBinder extends DataBinder<PeliculasBinder.PeliculaViewHolder> {
    private final static String TAG = "PeliculasBinder";
    /**
     * Used both to inflate rows and, cast to Activity, to resolve poster URLs.
     */
    private final Context mContext;
    /**
     * Created empty here and filled only through addItems; row positions index straight into it.
     */
    private final List<Pelicula> mItems;
    private final int mLayoutId;
    /**
     * Null when the context is not a BaseActivity; bindViewHolder calls it without a check.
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
     * The image loader comes only from a BaseActivity, and binding casts the context to Activity,
     * so pass a BaseActivity here.
     */
    public PeliculasBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<Pelicula>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            imageLoader = null;
        }

        // The preholder drawable fills the view while loading, on failure and when the URI is
        // empty. Images are cached in memory and on disk, scaled exactly to the view and decoded
        // as RGB_565, which takes two bytes per pixel instead of four. The fade lasts 300 ms and
        // runs for images from the network or disk but not from the memory cache, so a recycled
        // row shows a cached poster at once.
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
    public void addItems(List<Pelicula> items) {
        // All items are appended before the single notification, so a batch of ten causes one
        // refresh, not ten.
        for (Pelicula item : items) {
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
    public PeliculaViewHolder newViewHolder(ViewGroup parent) {
        // Not attached here, since RecyclerView adds the row itself; passing parent still gives
        // the row the layout params of the parent's layout manager, which bindViewHolder casts.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new PeliculaViewHolder(view);
    }

    @Override
    public void bindViewHolder(PeliculaViewHolder viewHolder, int position) {
        final View itemView = viewHolder.itemView;
        viewHolder.nombrePelicula.setText(mItems.get(position).getNombre());
        // Recomputed from the showing on every bind, so the text is only as current as the last
        // bind of this row.
        viewHolder.proximaFuncion.setText(ClubUtils.calculateRemainingTime(mItems.get(position).getFuncion()));
        // getImagenPrincipal must not be null here.
        imageLoader.displayImage(ClubUtils.getParsedUrl(mItems.get(position).getImagenPrincipal().getUrl(), (Activity) mContext),
                viewHolder.afichePelicula, options, imageLoadingListener);

        // Holds only when the RecyclerView uses the twowayview StaggeredGridLayoutManager; any
        // other manager makes this cast throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // One column per poster.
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
    public List<Pelicula> getmItems() {
        return mItems;
    }

    /**
     * Looks up the three child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public static class PeliculaViewHolder extends RecyclerView.ViewHolder {
        public final TextView nombrePelicula;
        public final TextView proximaFuncion;
        public final ImageView afichePelicula;

        public PeliculaViewHolder(View itemView) {
            super(itemView);
            nombrePelicula = (TextView) itemView.findViewById(R.id.nombrePeliculaText);
            proximaFuncion = (TextView) itemView.findViewById(R.id.proximaFuncionText);
            afichePelicula = (ImageView) itemView.findViewById(R.id.afichePeliculaImage);
        }
    }
}
