/*
 * Binds a list of benefit entries to cards in a RecyclerView that uses a multi-view-type adapter.
 * addItems and removeItems change the list and notify the adapter, which then creates holders and
 * calls bindViewHolder with a position indexing that list. Binding fills three text fields and
 * picks the category icon from either a bundled drawable or a remote URL. It also loads the first
 * benefit photo through the activity's shared image loader and logs failures through
 * imageLoadingListener.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class BeneficiosBinder extends DataBinder<BeneficiosBinder.BeneficioViewHolder> {

    private static final String TAG = BeneficiosBinder.class.getSimpleName();
    private final Context mContext;
    private final List<Beneficio> mItems;
    private final int mLayoutId;
    /**
     * Taken from the hosting BaseActivity and left null otherwise; bindViewHolder calls it without
     * a null check, so this binder expects a BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public BeneficiosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        if(mContext instanceof BaseActivity){
            imageLoader = ((BaseActivity) mContext).getImageLoader();
        } else {
            imageLoader = null;
        }

        // Shared by the icon and photo loads. The placeholder drawable shows while loading, on
        // failure and for an empty URI. Images are cached in memory and on disk and decoded as
        // RGB_565, which uses two bytes per pixel instead of four. They fade in over 300 ms when
        // they come from network or disk, but not from the memory cache.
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
     * Appends to the current list rather than replacing it, and notifies even when the list passed
     * in is empty; a null list throws from the loop.
     */
    public void addItems(List<Beneficio> items){

        for(Beneficio beneficio : items){
            this.mItems.add(beneficio);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems(){
        this.mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public BeneficioViewHolder newViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutId, viewGroup, false);
        return new BeneficioViewHolder(v);
    }

    @Override
    public void bindViewHolder(BeneficioViewHolder beneficioViewHolder, int i) {
        View v = beneficioViewHolder.itemView;
        beneficioViewHolder.nombreComercio.setText(mItems.get(i).getNombreComercio());
        beneficioViewHolder.distanciaLocal.setText(ClubUtils.getDist(mItems.get(i).getDistMts()));
        beneficioViewHolder.tipoBeneficio.setText(mItems.get(i).getTipoBeneficio());

        Imagen imagenIcono = mItems.get(i).getIconoRubro();

        // Holders are recycled, so any pending icon load for a previous item is cancelled and the
        // old drawable cleared first. Otherwise a late download, or a stale icon, could show on an
        // item that has no icon.
        imageLoader.cancelDisplayTask(beneficioViewHolder.iconoRubro);
        beneficioViewHolder.iconoRubro.setImageDrawable(null);
        if(imagenIcono != null){
            // A non-empty icon name takes precedence over the URL and loads a bundled drawable.
            // An unknown name leaves the icon empty.
            if(imagenIcono.getNombre() != null && !imagenIcono.getNombre().isEmpty()){
                Log.d(TAG, "se seteo desde la app");
                try {
                    // ClubIcons.valueOf throws IllegalArgumentException when the name matches no
                    // constant, and the catch below turns that into a log entry.
                    Drawable iconoRubro = mContext.getResources().getDrawable(ClubIcons.valueOf(imagenIcono.getNombre()).getIconResource());
                    beneficioViewHolder.iconoRubro.setImageDrawable(iconoRubro);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Icono desconocido: " + imagenIcono.getNombre());
                }

            } else {
                // With neither a name nor a URL, the icon simply stays cleared.
                if(imagenIcono.getUrl() != null && !imagenIcono.getUrl().isEmpty()){
                    imageLoader.displayImage(imagenIcono.getUrl(), beneficioViewHolder.iconoRubro, options);
                }
            }
        }

        List<Imagen> imagenes = mItems.get(i).getImagenesBeneficio();
        if(imagenes != null && imagenes.size() > 0) {
            Log.d(TAG, "Imagenes comercio distinto de null" + imagenes.toString());
        } else {
            Log.d(TAG, "Imagenes comercio es null");
            // A placeholder Imagen with empty values makes sure get(0) below always has an
            // element; it goes into a fresh list, not into the item's own list.
            imagenes = new ArrayList<>();
            Imagen imgDefault = new Imagen("", "");
            imagenes.add(imgDefault);
        }

        // Only the first image is shown. The cast to Activity means the context must be an
        // Activity. The listener only logs failures, while the failure placeholder from options
        // covers the view.
        imageLoader.displayImage(ClubUtils.getParsedUrl(imagenes.get(0).getUrl(), (Activity) mContext),
                beneficioViewHolder.fotoBeneficio, options, imageLoadingListener);

        // The cast assumes the twoway StaggeredGridLayoutManager lays out this RecyclerView; span
        // 2 makes the card cover two columns, where a home button covers one.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        layoutParams.span = 2;
        v.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Maps each library failure type to a short text for the error log.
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
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
    };

    /**
     * Returns the live list, not a copy, so callers that change it bypass
     * notifyBinderDataSetChanged.
     */
    public List<Beneficio> getmItems() {
        return mItems;
    }

    /**
     * Looks up the card's child views once per inflated card, so binding does no further
     * findViewById calls.
     */
    public static class BeneficioViewHolder extends RecyclerView.ViewHolder {
        public final TextView nombreComercio;
        public final TextView distanciaLocal;
        public final TextView tipoBeneficio;
        public final ImageView iconoRubro;
        public final ImageView fotoBeneficio;
        public final RelativeLayout info;


        public BeneficioViewHolder(View v) {
            super(v);
            info = (RelativeLayout) v.findViewById(R.id.infoLayout);
            nombreComercio = (TextView) v.findViewById(R.id.nombreComercioText);
            distanciaLocal = (TextView) v.findViewById(R.id.distanciaLocalText);
            tipoBeneficio = (TextView) v.findViewById(R.id.tipoBeneficioText);
            iconoRubro = (ImageView) v.findViewById(R.id.iconoRubroImage);
            fotoBeneficio = (ImageView) v.findViewById(R.id.fotoBeneficioImage);
        }
    }
}
