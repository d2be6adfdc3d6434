/*
 * Binds a list of Comercio entries to RecyclerView rows showing the commerce name, a sentence with
 * its number of available benefits, a category icon and a main photo. The caller's list and layout
 * id are kept as given, and the image loader comes from a BaseActivity context. onBindViewHolder
 * builds the count text and takes the icon from a bundled ClubIcons drawable or from a URL. It
 * then loads the first commerce image through the shared loader and display options. addItems and
 * removeItems modify the caller's list itself.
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

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class ComercioAdapter extends RecyclerView.Adapter<ComercioAdapter.ComercioViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = ComercioAdapter.class.getSimpleName();
    private final Context mContext;
    private final TwoWayView mRecyclerView;
    /**
     * Shared with the caller by reference, not copied.
     */
    private final List<Comercio> mItems;
    private final int mLayoutId;
    /**
     * Null unless the context is a BaseActivity; binding calls it for every row, so a BaseActivity
     * context is required.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;


    /**
     * Holds the four row views looked up once per inflated layout; their ids must be present in
     * the layoutId layout.
     */
    public static class ComercioViewHolder extends RecyclerView.ViewHolder {
        public final TextView nombreComercio;
        public final TextView cantidadBeneficios;
        public final ImageView iconoRubro;
        public final ImageView fotoComercio;

        public ComercioViewHolder(View root) {
            super(root);
            nombreComercio = (TextView) root.findViewById(R.id.nombreComercioText);
            cantidadBeneficios = (TextView) root.findViewById(R.id.cantidadBeneficiosText);
            iconoRubro = (ImageView) root.findViewById(R.id.iconoRubroImage);
            fotoComercio = (ImageView) root.findViewById(R.id.fotoComercioImage);
        }

    }

    public ComercioAdapter(Context context, TwoWayView mRecyclerView, List<Comercio> items, int layoutId) {
        this.mContext = context;
        this.mRecyclerView = mRecyclerView;
        this.mItems = items;
        this.mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            this.imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            this.imageLoader = null;
        }
        // The same preholder drawable is shown for an empty URI, while loading and on failure.
        // Images are cached in memory and on disk, scaled exactly to the view and decoded as
        // RGB_565. They fade in over 300 ms when they come from the network or disk, but not from
        // memory.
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
     * Appends in order, keeping duplicates, and notifies no observers, so new rows show only after
     * a later notify call.
     */
    public void addItems(List<Comercio> items) {
        for (Comercio comercio : items) {
            mItems.add(comercio);
        }
    }

    /**
     * Empties the shared list and notifies, so zero rows remain.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public ComercioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        ComercioViewHolder holder = new ComercioViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(ComercioViewHolder holder, final int position) {
        // A count of 3 gives "Hay 3 beneficios disponibles." and 1 gives the singular "Hay 1
        // beneficio disponible.". A count of 0 or less leaves the text empty, which also clears
        // any text a recycled row still showed.
        int cant = mItems.get(position).getCantBeneficiosDisponibles();
        String text = "";
        if (cant > 1) {
            text = "Hay " + cant + " beneficios disponibles.";
        } else if (cant == 1) {
            text = "Hay " + cant + " beneficio disponible.";
        }

        holder.nombreComercio.setText(mItems.get(position).getNombreComercio());
        holder.cantidadBeneficios.setText(text);
        // A non-empty local icon name takes precedence over a URL; with neither set, this block
        // leaves the icon view as it is.
        Imagen iconoRubro = mItems.get(position).getIconoRubro();
        if(iconoRubro != null) {
            if (iconoRubro.getNombre() != null && !iconoRubro.getNombre().isEmpty()) {
                Log.d(TAG,"se seteo desde la app");
                // The name must match a ClubIcons constant exactly, because Enum.valueOf throws
                // IllegalArgumentException for any other string.
                holder.iconoRubro.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(iconoRubro.getNombre()).getIconResource()));
            } else if (iconoRubro.getUrl() != null && !iconoRubro.getUrl().isEmpty()) {
                this.imageLoader.displayImage(iconoRubro.getUrl(),
                        holder.iconoRubro,
                        options);
            }
        }
        List<Imagen> imagenes = mItems.get(position).getImagenes();
        // Only the first image is shown. A null or empty list is replaced by one Imagen with empty
        // values, so get(0) below always finds an element and the photo view still goes to the
        // loader.
        if (imagenes!=null && imagenes.size()>0){
            Log.d(TAG,"Imagenes comercio distinto de null" + imagenes.toString());
        }else{
            Log.d(TAG,"Imagenes comercio es null");
            imagenes = new ArrayList<>();
            imagenes.add(new Imagen("", ""));
        }
        // mContext must be an Activity for this cast; load failures are only logged by the
        // listener, and the failure drawable comes from options.
        this.imageLoader.displayImage(
                ClubUtils.getParsedUrl(imagenes.get(0).getUrl(), (Activity) mContext),
                holder.fotoComercio,
                options,imageLoadingListener);
    }

    @Override
    public int getItemCount() {
        // Also prints the list's toString to standard output on every call.
        System.out.println(mItems);
        return mItems.size();
    }

    /**
     * One listener is shared by all rows; only failures do anything.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Maps the failure type to a log message; for example, NETWORK_DENIED logs "Downloads
            // are denied" under this class's tag.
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
