/*
 * Binds a list of Coleccion entries to RecyclerView rows that show each collection's name and
 * image. The constructor keeps the caller's list and layout id and takes the image loader from a
 * BaseActivity context. onBindViewHolder sets the name, passes the image URL through
 * ClubUtils.getParsedUrl, and hands it to that loader with placeholder, caching and fade-in
 * options. addItems and removeItems change the caller's list directly.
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
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class ColeccionAdapter extends RecyclerView.Adapter<ColeccionAdapter.ColeccionViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = ColeccionAdapter.class.getSimpleName();
    private final Context mContext;
    private final TwoWayView mRecyclerView;
    /**
     * Same list object as the caller's; no copy is made.
     */
    private final List<Coleccion> mItems;
    private final int mLayoutId;
    /**
     * Null when the context is not a BaseActivity, yet every bind calls it, so binding requires a
     * BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;


    /**
     * Looks up the name text and image once per inflated row; both ids must exist in the layout
     * given as layoutId.
     */
    public static class ColeccionViewHolder extends RecyclerView.ViewHolder {
        public final TextView nombreColeccion;
        public final ImageView imagenColeccion;

        public ColeccionViewHolder(View root) {
            super(root);
            nombreColeccion = (TextView) root.findViewById(R.id.nombreColeccionText);
            imagenColeccion = (ImageView) root.findViewById(R.id.coleccionImage);
        }

    }

    public ColeccionAdapter(Context context, TwoWayView mRecyclerView, List<Coleccion> items, int layoutId) {
        this.mContext = context;
        this.mRecyclerView = mRecyclerView;
        this.mItems = items;
        this.mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            this.imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            this.imageLoader = null;
        }
        // The preholder drawable covers empty URIs, loading and failure. Results are cached in
        // memory and on disk, scaled exactly to the view, and decoded as RGB_565, which halves
        // memory compared with ARGB_8888. They fade in over 300 ms only when loaded from the
        // network or disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false)).build();
    }

    /**
     * Appends each item in order and notifies no observers, so the list refreshes only after a
     * later notify call.
     */
    public void addItems(List<Coleccion> items) {
        for (Coleccion coleccion : items) {
            mItems.add(coleccion);
        }
    }

    /**
     * Clears the shared list and notifies, leaving zero rows.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public ColeccionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to parent here; RecyclerView attaches the row itself, while parent still
        // supplies the LayoutParams.
        View root = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        ColeccionViewHolder holder = new ColeccionViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ColeccionViewHolder holder, final int position) {
        holder.nombreColeccion.setText(mItems.get(position).getNombreColeccion());
        // getImagenColeccion must return an Imagen, since getUrl is called on it with no null
        // check, and mContext must be an Activity for the cast below.
        Imagen imagenColeccion = mItems.get(position).getImagenColeccion();
        // The listener only logs failures; the placeholders shown during loading and on failure
        // come from options.
        this.imageLoader.displayImage(
                ClubUtils.getParsedUrl(imagenColeccion.getUrl(), (Activity) mContext),
                holder.imagenColeccion,
                options,imageLoadingListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Logs load failures by type; for example, OUT_OF_MEMORY is logged as "Out Of Memory error".
     * The started and complete callbacks are empty.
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


}
