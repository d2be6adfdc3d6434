/*
 * Supplies grid cells for Coleccion items to a shared multi-view-type RecyclerView adapter, each
 * showing a collection name and a remotely loaded picture. addItems and removeItems change the
 * backing list and notify the adapter. The adapter then calls newViewHolder to inflate the layout
 * and bindViewHolder to fill a row by position. The image loader comes from the hosting
 * BaseActivity, and one set of display options and one failure listener serve every row.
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
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * Binder para el RecyclerViewAdapter
 */
public class ColeccionesBinder extends DataBinder<ColeccionesBinder.ColeccionViewHolder> {
    private static final String TAG = "ColeccionesBinder";

    private final Context mContext;
    private final List<Coleccion> mItems;
    private final int mLayoutId;

    /**
     * Borrowed from the hosting BaseActivity; any other context leaves it null.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    /**
     * layoutId is the row layout inflated for every holder, so it must contain the ids
     * ColeccionViewHolder looks up.
     */
    public ColeccionesBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<Coleccion>();
        mLayoutId = layoutId;

        if (mContext instanceof BaseActivity) {
            imageLoader = ((BaseActivity)mContext).getImageLoader();
        } else {
            imageLoader = null;
        }

        // Built once for all rows: the placeholder covers empty URIs, loading and failures, and
        // bitmaps are cached in memory and on disk. Images are decoded to the view's exact size
        // and stored as RGB_565 at 2 bytes per pixel, so a 400x300 image takes about 240 KB
        // instead of 480 KB. The 300 ms fade runs for network and disk loads but not for
        // memory-cache hits.
        options	= new DisplayImageOptions.Builder()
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
     * Appends after existing items in the given order, keeping duplicates, and sends one
     * notification for the whole batch.
     */
    public void addItems(List<Coleccion> items){
        for(Coleccion item : items){
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    /**
     * Shared by every row; it only acts on failures, turning the FailReason type into a short
     * message logged at error level.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            String message;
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
                default:
                    message = null;
                    break;
            }

            Log.e(TAG, message);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
        }
    };

    @Override
    public ColeccionViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent still
        // supplies the layout params that bindViewHolder casts.
        final View root = LayoutInflater.from(mContext)
                .inflate(mLayoutId, parent, false);
        return new ColeccionViewHolder(root);
    }

    @Override
    public void bindViewHolder(ColeccionViewHolder holder, int position) {
        View itemView = holder.itemView;
        // position indexes this binder's own list, and the same entry supplies both the name and
        // the image.
        holder.nombreColeccion.setText(mItems.get(position).getNombreColeccion());
        Imagen imagenColeccion = mItems.get(position).getImagenColeccion();
        // The stored URL is passed through ClubUtils.getParsedUrl, which needs the context as an
        // Activity, before the loader fetches it into the holder's ImageView with the shared
        // options and listener.
        imageLoader.displayImage(ClubUtils.getParsedUrl(imagenColeccion.getUrl(), (Activity)mContext), holder.imagenColeccion, options, imageLoadingListener);

        // Estas dos líneas cambian el ViewHolder para colocar como 1/1 en el grid
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 1;
        // Reassigning the params is what applies the changed span to the view.
        itemView.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the backing list itself, so edits made through it skip the notification that
     * addItems and removeItems send.
     */
    public List<Coleccion> getmItems() {
        return mItems;
    }

    /**
     * Caches the name and image views once per inflated row so binding avoids repeated lookups; if
     * the layout lacks either id, that field is null.
     */
    public static class ColeccionViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombreColeccion;
        public final ImageView imagenColeccion;

        public ColeccionViewHolder(View view) {
            super(view);
            nombreColeccion = (TextView) view.findViewById(R.id.nombreColeccionText);
            imagenColeccion = (ImageView) view.findViewById(R.id.coleccionImage);
        }
    }
}
