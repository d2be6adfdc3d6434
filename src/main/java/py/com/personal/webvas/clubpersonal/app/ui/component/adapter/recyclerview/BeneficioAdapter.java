/*
 * Binds a list of Beneficio entries to RecyclerView rows, one inflated layout per row. The
 * constructor keeps the caller's list and layout id and takes the image loader from a BaseActivity
 * context. onBindViewHolder fills the name, distance and type texts. It then sets the category
 * icon, either from a bundled ClubIcons drawable or by downloading its URL, and loads the first
 * benefit image through the same loader and display options. addItems and removeItems change the
 * list the adapter was built with, so the caller and the adapter share one list.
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

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class BeneficioAdapter extends RecyclerView.Adapter<BeneficioAdapter.BeneficioViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = BeneficioAdapter.class.getSimpleName();
    /**
     * Used to inflate rows and resolve drawables, and cast to Activity when building image URLs,
     * so binding needs an Activity context.
     */
    private final Context mContext;
    private final TwoWayView mRecyclerView;
    /**
     * Held by reference and not copied, so addItems and removeItems change the caller's list too.
     */
    private final List<Beneficio> mItems;
    private final int mLayoutId;
    /**
     * Null unless the context is a BaseActivity; every bind uses it, so binding requires a
     * BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;


    /**
     * Looks up the row's child views once per inflated layout so binds avoid repeated findViewById
     * calls; the ids must exist in the layout given as layoutId, or the fields are null.
     */
    public static class BeneficioViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout info;
        public final TextView nombreComercio;
        public final TextView distanciaLocal;
        public final TextView tipoBeneficio;
        public final ImageView iconoRubro;
        public final ImageView fotoBeneficio;

        public BeneficioViewHolder(View root) {
            super(root);
            info = (LinearLayout) root.findViewById(R.id.infoLayout);
            nombreComercio = (TextView) root.findViewById(R.id.nombreComercioText);
            distanciaLocal = (TextView) root.findViewById(R.id.distanciaLocalText);
            tipoBeneficio = (TextView) root.findViewById(R.id.tipoBeneficioText);
            iconoRubro = (ImageView) root.findViewById(R.id.iconoRubroImage);
            fotoBeneficio = (ImageView) root.findViewById(R.id.fotoBeneficioImage);
        }

    }

    public BeneficioAdapter(Context context, TwoWayView mRecyclerView, List<Beneficio> items, int layoutId) {
        this.mContext = context;
        this.mRecyclerView = mRecyclerView;
        this.mItems = items;
        this.mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            this.imageLoader = ((BaseActivity)context).getImageLoader();
        }else{
            this.imageLoader = null;
        }
        // Empty URI, loading and failure all show the same preholder drawable. Results are cached
        // in memory and on disk, scaled exactly to the view and decoded as RGB_565, which uses 2
        // bytes per pixel instead of 4. They fade in over 300 ms when they come from the network
        // or disk, but not from the memory cache.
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
     * Appends in order, keeping duplicates, and notifies no observers, so new rows appear only
     * after a later notify call.
     */
    public void addItems(List<Beneficio> items){
        for(Beneficio beneficio : items){
            mItems.add(beneficio);
        }
    }

    /**
     * Empties the shared list and notifies, so the view redraws with zero rows.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public BeneficioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's LayoutParams resolve against it.
        View root = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        BeneficioViewHolder holder = new BeneficioViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(BeneficioViewHolder holder, final int position) {
        holder.nombreComercio.setText(mItems.get(position).getNombreComercio());
        holder.distanciaLocal.setText(ClubUtils.getDist(mItems.get(position).getDistMts()));
        holder.tipoBeneficio.setText(mItems.get(position).getTipoBeneficio());
        // A local icon name takes precedence over a URL. With neither set, the icon view is left
        // empty.
        Imagen iconoRubro = mItems.get(position).getIconoRubro();
        // A recycled holder may still have a pending icon download from its previous item;
        // cancelling it and clearing the drawable stops that late result from landing on this row.
        this.imageLoader.cancelDisplayTask(holder.iconoRubro);
        holder.iconoRubro.setImageDrawable(null);
        if(iconoRubro != null) {
            if (iconoRubro.getNombre() != null && !iconoRubro.getNombre().isEmpty()) {
                Log.d(TAG,"se seteo desde la app");
                // The name must equal a ClubIcons constant exactly, because Enum.valueOf throws
                // IllegalArgumentException for any other string.
                holder.iconoRubro.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(iconoRubro.getNombre()).getIconResource()));
            } else if (iconoRubro.getUrl() != null && !iconoRubro.getUrl().isEmpty()) {
                this.imageLoader.displayImage(iconoRubro.getUrl(),
                        holder.iconoRubro,
                        options);
            }
        }
        List<Imagen> imagenes = mItems.get(position).getImagenesBeneficio();
        // Only the first image is shown. With a null or empty list, one Imagen with empty values
        // is substituted, so get(0) below always has an element and the photo view still goes to
        // the loader.
        if (imagenes!=null && imagenes.size()>0){
            Log.d(TAG,"Imagenes comercio distinto de null" + imagenes.toString());
        }else{
            Log.d(TAG,"Imagenes comercio es null");
            imagenes = new ArrayList<>();
            imagenes.add(new Imagen("", ""));
        }
        // The listener only logs failures; the failure placeholder itself comes from options.
        this.imageLoader.displayImage(
                ClubUtils.getParsedUrl(imagenes.get(0).getUrl(), (Activity) mContext),
                holder.fotoBeneficio,
                options,imageLoadingListener);
    }

    @Override
    public int getItemCount() {
        // Row count is the shared list's size, so an empty list gives zero rows.
        return mItems.size();
    }

    /**
     * One instance is shared by all rows; the started and complete callbacks do nothing.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Turns the failure type into a log message; for example, DECODING_ERROR logs "Image
            // can't be decoded" under this class's tag.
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
