/*
 * Supplies grid cells for Comercio items to a shared multi-view-type RecyclerView adapter, each
 * showing the business name, a count of available benefits, a category icon and the first of its
 * photos. addItems and removeItems edit the backing list and notify the adapter, which inflates
 * rows with newViewHolder and fills them by position with bindViewHolder. The category icon comes
 * either from a bundled drawable or from a URL. The photo is loaded on every bind through the
 * image loader taken from the hosting BaseActivity. Each cell spans two columns of the staggered
 * grid.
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
import py.com.personal.webvas.clubpersonal.app.model.Comercio;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * Binder para el RecyclerViewAdapter
 */
public class ComerciosBinder extends DataBinder<ComerciosBinder.ComercioViewHolder> {
    private static final String TAG = "ComerciosBinder";

    private final Context mContext;
    private final List<Comercio> mItems;
    private final int mLayoutId;

    /**
     * Borrowed from the hosting BaseActivity; with any other context it stays null.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public ComerciosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<Comercio>();
        mLayoutId = layoutId;

        if (mContext instanceof BaseActivity) {
            imageLoader = ((BaseActivity)mContext).getImageLoader();
        } else {
            imageLoader = null;
        }

        // Shared by every row: a placeholder for empty URIs, loading and failure, memory and disk
        // caching, exact-size decoding in RGB_565, and a 300 ms fade for network and disk loads
        // but not for memory hits.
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
     * Appends in order after existing items, keeping duplicates, then notifies once for the batch.
     */
    public void addItems(List<Comercio> items){
        for(Comercio item : items){
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    /**
     * Only failures are handled: the FailReason type is mapped to a message and logged at error
     * level. Only the photo load uses this listener; the icon's URL load passes none.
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
    public ComercioViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the view, while the parent still
        // supplies the layout params cast in bindViewHolder.
        final View root = LayoutInflater.from(mContext)
                .inflate(mLayoutId, parent, false);
        return new ComercioViewHolder(root);
    }

    @Override
    public void bindViewHolder(ComercioViewHolder holder, int position) {
        View itemView = holder.itemView;

        // Picks the benefit text by count: 3 gives "Hay 3 beneficios disponibles.", 1 gives the
        // singular "Hay 1 beneficio disponible.", and 0 or a negative count keeps the empty
        // string, clearing text a recycled row may have held.
        int cantidadBeneficios = mItems.get(position).getCantBeneficiosDisponibles();
        String textoBeneficios = "";
        if (cantidadBeneficios > 1) {
            textoBeneficios = "Hay " + cantidadBeneficios + " beneficios disponibles.";
        } else if (cantidadBeneficios == 1) {
            textoBeneficios = "Hay " + cantidadBeneficios + " beneficio disponible.";
        }

        holder.nombreComercio.setText(mItems.get(position).getNombreComercio());
        holder.cantidadBeneficios.setText(textoBeneficios);

        // Before an icon is chosen, any pending load for this view is cancelled and its drawable
        // cleared. An icon requested for the view's previous item then neither lands here later
        // nor shows through.
        Imagen rubroImage = mItems.get(position).getIconoRubro();
        // A local icon name takes precedence over a URL. If the image is null or has neither
        // value, iconoRubro is left empty.
        imageLoader.cancelDisplayTask(holder.iconoRubro);
        holder.iconoRubro.setImageDrawable(null);
        if (rubroImage != null) {
            if (rubroImage.getNombre() != null && !rubroImage.getNombre().isEmpty()) {
                Log.d(TAG, "se seteo desde la app");
                // The name must match a ClubIcons constant exactly, since valueOf maps it to the
                // enum that supplies the drawable resource.
                holder.iconoRubro.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(rubroImage.getNombre()).getIconResource()));
            } else if (rubroImage.getUrl() != null && !rubroImage.getUrl().isEmpty()) {
                // Loaded straight from the stored URL, without getParsedUrl and without the
                // failure listener.
                imageLoader.displayImage(rubroImage.getUrl(), holder.iconoRubro, options);
            }
        }

        List<Imagen> comercioImage = mItems.get(position).getImagenes();
        // Only the first image is ever displayed. An absent or empty list is replaced by a single
        // Imagen built from two empty strings, so get(0) below always has an element.
        if (comercioImage != null && comercioImage.size() > 0) {
            Log.d(TAG, "Imagenes comercio distinto de null" + comercioImage.toString());
            // Hay imagen de comercio
        } else {
            Log.d(TAG, "Imagenes comercio es null");
            comercioImage = new ArrayList<Imagen>();
            comercioImage.add(new Imagen("",""));
        }

        // The photo URL goes through ClubUtils.getParsedUrl, which needs the context as an
        // Activity, and load failures reach imageLoadingListener.
        imageLoader.displayImage(ClubUtils.getParsedUrl(comercioImage.get(0).getUrl(), (Activity)mContext), holder.fotoComercio, options, imageLoadingListener);

        // Estas dos líneas cambian el ViewHolder para colocar como 2/1 en el grid
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 2; // Cantidad de elementos que ocupan el ancho
        // Reassigning the params applies the two-column span.
        itemView.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the backing list itself, so edits made through it are not announced to the adapter.
     */
    public List<Comercio> getmItems() {
        return mItems;
    }

    /**
     * Holds the four views looked up once per inflated row; the layout must carry all four ids, or
     * the missing fields are null.
     */
    public static class ComercioViewHolder extends RecyclerView.ViewHolder {

        public final TextView nombreComercio;
        public final TextView cantidadBeneficios;
        public final ImageView iconoRubro;
        public final ImageView fotoComercio;

        public ComercioViewHolder(View view) {
            super(view);
            this.nombreComercio = (TextView) view.findViewById(R.id.nombreComercioText);
            this.cantidadBeneficios = (TextView) view.findViewById(R.id.cantidadBeneficiosText);
            this.iconoRubro = (ImageView) view.findViewById(R.id.iconoRubroImage);
            this.fotoComercio = (ImageView) view.findViewById(R.id.fotoComercioImage);
        }
    }
}
