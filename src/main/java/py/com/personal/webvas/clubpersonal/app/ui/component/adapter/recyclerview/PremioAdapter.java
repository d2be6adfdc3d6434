/*
 * Shows a list of Premio items in a RecyclerView. Each row has a description, a points label and
 * an optional picture loaded through Universal Image Loader. The caller's list is kept by
 * reference and changed by addItems and removeItems, and onBindViewHolder reads it by position.
 * The image loader comes from the hosting BaseActivity, and one set of display options and one
 * failure listener are shared by all rows. Items without an image URL get the preholder drawable
 * directly, and no load is started for them.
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
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;

public class PremioAdapter extends RecyclerView.Adapter<PremioAdapter.PremioViewHolder> {
    private static final String TAG = "PremioAdapter";

    private final Context mContext;
    private final TwoWayView mRecyclerView;
    private final List<Premio> mItems;
    private final int mLayoutId;

    /**
     * Taken from a BaseActivity context and null for any other context. Rows whose item has an
     * image URL need it to be set.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public PremioAdapter(final Context context,
                           final TwoWayView recyclerView,
                           final List<Premio> items,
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

        // Shared by all rows. The preholder drawable covers the loading, failure and empty-URI
        // cases. Bitmaps are cached in memory and on disk, scaled exactly to the view and decoded
        // as RGB_565, at two bytes per pixel instead of four. The fade runs for 300 ms for network
        // and disk loads but not for memory-cache hits.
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
     * Appends to the shared list without notifying the RecyclerView, so the caller must trigger a
     * notify call afterwards for new rows to appear.
     */
    public void addItems(List<Premio> list){
        for (Premio premio : list){
            mItems.add(premio);
        }
    }

    /**
     * Clears the list and refreshes the view immediately.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public PremioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent still
        // resolves its layout params. The view type i is ignored, so every row uses the same
        // layout.
        final View rootView = inflater.inflate(mLayoutId, viewGroup, false);
        final PremioViewHolder holder = new PremioViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final PremioViewHolder viewHolder, int position) {
        viewHolder.nombrePremio.setText(mItems.get(position).getDescripcion());
        // String concatenation builds the label, so a value of 1500 shows as "1500 pts".
        viewHolder.puntos.setText(mItems.get(position).getPuntos() + " pts");
        String pathCompletoImagen = mItems.get(position).getUrlImagen();
        // Only a non-null, non-empty URL starts a load. For example, an empty string goes to the
        // else branch and shows the placeholder.
        if (pathCompletoImagen != null && !pathCompletoImagen.isEmpty()){
            imageLoader.displayImage(pathCompletoImagen,
                    viewHolder.imagenPremio,
                    options,
                    imageLoadingListener);
        } else {
            if (imageLoader != null) {
                // A recycled holder may still have a load pending from its previous item.
                // Cancelling it keeps that image from replacing the placeholder when it arrives.
                imageLoader.cancelDisplayTask(viewHolder.imagenPremio);
            }
            viewHolder.imagenPremio.setImageResource(R.drawable.preholder);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * One listener serves every row. The options already show the placeholder on failure, so this
     * listener only writes the failure to the error log.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Turns the failure type into a readable message for the log.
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
     * Finds the three views once per inflated row, so rebinding does not search the view tree
     * again. The layout must define these ids, or the fields are null.
     */
    public static class PremioViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombrePremio;
        public final TextView puntos;
        public final ImageView imagenPremio;

        public PremioViewHolder(View view) {
            super(view);
            nombrePremio = (TextView) view.findViewById(R.id.nombrePremioText);
            puntos = (TextView) view.findViewById(R.id.puntosText);
            imagenPremio = (ImageView) view.findViewById(R.id.premioImage);
        }
    }
}
