/*
 * Shows a list of Rubro items in a RecyclerView. Each row has a name and a picture loaded through
 * Universal Image Loader after its URL passes through ClubUtils.getParsedUrl. The caller's list is
 * kept by reference and changed by addItems and removeItems, and onBindViewHolder reads it by
 * position. The image loader comes from the hosting BaseActivity at construction. One set of
 * display options is shared by every row, while a new failure listener is created on each bind.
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
import android.widget.LinearLayout;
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
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class RubroAdapter extends RecyclerView.Adapter<RubroAdapter.RubroViewHolder> {
    private static final String TAG = "RubroAdapter";

    private final Context mContext;
    private final TwoWayView mRecyclerView;
    private final List<Rubro> mItems;
    private final int mLayoutId;

    /**
     * Taken from a BaseActivity context and null for any other context. onBindViewHolder uses it
     * on every bind, so rows can only be bound with a BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public RubroAdapter(final Context context,
                           final TwoWayView recyclerView,
                           final List<Rubro> items,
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

        // Shared by all rows. The preholder drawable stands in while loading, on failure and for
        // an empty URI. Images are cached in memory and on disk, scaled exactly to the view and
        // decoded as RGB_565, so a 200x200 icon takes 80,000 bytes instead of 160,000. The 300 ms
        // fade applies to network and disk loads but is skipped for memory-cache hits, so rebound
        // rows show cached images at once.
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
     * Appends to the shared list but does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged or a range notification afterwards for the rows to show.
     */
    public void addItems(List<Rubro> list){
        for (Rubro rubro : list){
            mItems.add(rubro);
        }
    }

    /**
     * Clears the list and refreshes the view immediately, unlike addItems.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public RubroViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with the parent and attachToRoot false lets the RecyclerView resolve layout
        // params and attach the row itself. The view type i is ignored, so every row uses
        // mLayoutId.
        final View rootView = inflater.inflate(mLayoutId, viewGroup, false);
        final RubroViewHolder holder = new RubroViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RubroViewHolder viewHolder, int position) {
        viewHolder.nombreRubro.setText(mItems.get(position).getNombreRubro());

        Imagen imagenRubro = mItems.get(position).getImagenRubro();
        // The context is cast to Activity for ClubUtils.getParsedUrl, so a non-Activity context
        // throws ClassCastException here. The URL is read from the item's Imagen, so each Rubro
        // needs one to bind.
        imageLoader.displayImage(ClubUtils.getParsedUrl(
                imagenRubro.getUrl(),
                (Activity) mContext),
                viewHolder.imagenRubro,
                options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Converts the failure type into a readable message for the error log.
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
                });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated, so binding does not
     * repeat findViewById. The layout must define all three ids, or the fields are null.
     */
    public static class RubroViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout rubroLayout;
        public final TextView nombreRubro;
        public final ImageView imagenRubro;

        public RubroViewHolder(View view) {
            super(view);
            rubroLayout = (LinearLayout) view.findViewById(R.id.rubroLayout);
            nombreRubro = (TextView) view.findViewById(R.id.nombreRubroText);
            imagenRubro = (ImageView) view.findViewById(R.id.rubroImage);
        }
    }
}
