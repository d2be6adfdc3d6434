/*
 * Shows a list of Pelicula items in a RecyclerView, one row per item. Each row has a name, a text
 * built from the item's Funcion by ClubUtils.calculateRemainingTime, and a picture loaded through
 * Universal Image Loader. The adapter keeps the caller's list by reference: addItems and
 * removeItems change it, and onBindViewHolder reads it by position. The image loader is taken from
 * the hosting BaseActivity when the adapter is built. One set of display options and one failure
 * listener are shared by every row.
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
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.Pelicula;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class PeliculaAdapter extends RecyclerView.Adapter<PeliculaAdapter.PeliculaViewHolder> {
    private static final String TAG = "PeliculaAdapter";

    private final Context mContext;
    private final TwoWayView mRecyclerView;
    private final List<Pelicula> mItems;
    private final int mLayoutId;

    /**
     * Taken from the context when it is a BaseActivity and null for any other context.
     * onBindViewHolder calls it on every bind, so binding rows needs a BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public PeliculaAdapter(final Context context,
                           final TwoWayView recyclerView,
                           final List<Pelicula> items,
                           final int layoutId) {
        mContext = context;
        mRecyclerView = recyclerView;
        mItems = items;
        mLayoutId = layoutId;
        if (mContext instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) mContext;
            this.imageLoader = baseActivity.getImageLoader();
        }else{
            imageLoader = null;
        }

        // Every row shares these options. The preholder drawable is shown while loading, on
        // failure and for an empty URI. Bitmaps are cached in memory and on disk, scaled exactly
        // to the target view and stored as RGB_565, which uses two bytes per pixel instead of
        // four, so a 400x600 poster takes 480,000 bytes rather than 960,000. The fade lasts 300 ms
        // for images from the network or disk but is skipped for memory-cache hits, so rows
        // rebound while scrolling show their cached image at once.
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
     * Appends to the shared list without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged or a range notification afterwards for the new rows to appear.
     */
    public void addItems(List<Pelicula> list){
        for (Pelicula pelicula : list){
            mItems.add(pelicula);
        }
    }

    /**
     * Empties the list and, unlike addItems, refreshes the view at once.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public PeliculaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false lets the layout params of mLayoutId be
        // resolved against the RecyclerView, which attaches the row itself. The view type i is
        // ignored, so every row uses the same layout.
        final View rootView = inflater.inflate(mLayoutId, viewGroup, false);
        final PeliculaViewHolder holder = new PeliculaViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final PeliculaViewHolder viewHolder, int position) {
        viewHolder.nombrePelicula.setText(mItems.get(position).getNombre());
        viewHolder.proximaFuncion.setText(ClubUtils.calculateRemainingTime(mItems.get(position).getFuncion()));
        Imagen imagenPrincipal = mItems.get(position).getImagenPrincipal();
        // The URL passes through ClubUtils.getParsedUrl, which is given the context cast to
        // Activity. A context that is not an Activity throws ClassCastException at this cast.
        imageLoader.displayImage(ClubUtils.getParsedUrl(
                imagenPrincipal.getUrl(),
                (Activity) mContext),
                viewHolder.afichePelicula,
                options,
                imageLoadingListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Created once per adapter and shared by all rows. On failure the options already show the
     * preholder image, so logging is the only extra effect of this listener.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Maps the failure type to a readable message for the error log.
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
     * Looks up the three views once per inflated row, so binding does not repeat findViewById. The
     * layout must contain these ids, or the fields are null and setText fails during binding.
     */
    public static class PeliculaViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombrePelicula;
        public final TextView proximaFuncion;
        public final ImageView afichePelicula;

        public PeliculaViewHolder(View view) {
            super(view);
            nombrePelicula = (TextView) view.findViewById(R.id.nombrePeliculaText);
            proximaFuncion = (TextView) view.findViewById(R.id.proximaFuncionText);
            afichePelicula = (ImageView) view.findViewById(R.id.afichePeliculaImage);
        }
    }
}
