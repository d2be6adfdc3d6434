/*
 * Supplies one section of a multi-view-type RecyclerView adapter with a grid of Rubro cells, each
 * showing the rubro name and its image. Callers fill the binder through addItems and clear it with
 * removeItems, and both refresh the binder's part of the adapter. getItemCount tells the adapter
 * how many positions belong to this binder. The adapter asks newViewHolder to inflate the layout
 * given at construction, then bindViewHolder reads the Rubro at that same position in mItems.
 * Images are fetched asynchronously by the activity's shared ImageLoader with one set of display
 * options, and load failures reach imageLoadingListener, which only logs them.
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
import android.widget.LinearLayout;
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
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * DataBinder
 */
public class ExplorarBinder extends DataBinder<ExplorarBinder.RubroViewHolder> {
    private final Context mContext;
    private final int mLayoutId;
    private static final String TAG = "ExplorarBinder";
    /**
     * Backing list in display order; adapter positions index straight into it, so it must not
     * change without a matching notify call.
     */
    private final List<Rubro> mItems;
    /**
     * Taken from the hosting BaseActivity so binders share its loader; any other Context leaves it
     * null.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public ExplorarBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            this.imageLoader = ((BaseActivity) mContext).getImageLoader();
        } else {
            this.imageLoader = null;
        }
        // The preholder drawable stands in while loading, on failure and for an empty URI. Decoded
        // bitmaps are cached in memory and on disk, scaled to the target view's exact size, and
        // stored as RGB_565, which uses 2 bytes per pixel instead of 4. The fade-in lasts 300 ms
        // for images coming from the network or disk, but not for memory-cache hits, so a cell
        // rebound after scrolling back does not flash.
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
     * Agregar a la lista
     * @param newItems
     */
    public void addItems(List<Rubro> newItems) {
        // Appends in the given order and keeps duplicates; a null list throws, while an empty list
        // still triggers a refresh.
        for(Rubro item : newItems) {
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
       mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public RubroViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new RubroViewHolder(view);
    }

    @Override
    public void bindViewHolder(RubroViewHolder holder, final int position) {
        View itemView = holder.itemView;
        holder.nombreRubro.setText(mItems.get(position).getNombreRubro());
        Imagen imagenRubro = mItems.get(position).getImagenRubro();
        // Precondition: mContext must be an Activity, because it is cast for
        // ClubUtils.getParsedUrl; the parsed URL, not the raw one, is what the loader fetches and
        // keys its caches by.
        imageLoader.displayImage(ClubUtils.getParsedUrl(imagenRubro.getUrl(), (Activity) mContext), holder.imagenRubro, options, imageLoadingListener);
        // The cast assumes the RecyclerView is laid out by the twowayview
        // StaggeredGridLayoutManager, because params from any other manager would throw
        // ClassCastException. A span of 1 keeps each rubro in a single lane, while the header
        // binder uses 3.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                itemView.getLayoutParams();
        lp.span = 1;
        itemView.setLayoutParams(lp);
    }




    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * One listener is shared by every bind call, and only its failure callback acts, turning the
     * library's FailType into a short log message.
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
     * Looks up the row's views once per inflation so binding needs no findViewById calls.
     */
    public static class RubroViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagenRubro;
        public final TextView nombreRubro;
        public final LinearLayout rubroLayout;

        public RubroViewHolder(View view) {
            super(view);
            rubroLayout = (LinearLayout) view.findViewById(R.id.rubroLayout);
            nombreRubro = (TextView) view.findViewById(R.id.nombreRubroText);
            imagenRubro = (ImageView) view.findViewById(R.id.rubroImage);
        }
    }

    /**
     * Returns the live list, so edits made through it skip notifyBinderDataSetChanged and the
     * adapter does not see them until the next notify.
     */
    public List<Rubro> getmItems() {
        return mItems;
    }

}
