/*
 * Binds the user's redeemed benefits (HistorialBeneficio) into a list section of a multi-view-type
 * adapter. Each row shows the business name, benefit type, store name and address, redemption date
 * and an image. Data enters through addItems and leaves through removeItems, each followed by a
 * refresh of the binder's range. Images load asynchronously through the hosting BaseActivity's
 * shared ImageLoader with one DisplayImageOptions instance; entries without an image URL get the
 * placeholder drawable directly, and failed loads are only logged. Unlike the grid binders,
 * bindViewHolder leaves the item's layout params untouched.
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

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.HistorialBeneficio;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * DataBinder para la lista de beneficios obtenidos
 */
public class HistorialBeneficiosBinder extends DataBinder<HistorialBeneficiosBinder.HistorialBeneficioViewHolder> {
    private final Context mContext;
    private final int mLayoutId;
    private static final String TAG = HistorialBeneficiosBinder.class.getSimpleName();
    private final List<HistorialBeneficio> mItems;
    /**
     * Comes from the hosting BaseActivity; any other Context leaves it null.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public HistorialBeneficiosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            this.imageLoader = ((BaseActivity) mContext).getImageLoader();
        } else {
            this.imageLoader = null;
        }
        // Same options as the rubro grid: preholder for loading, failure and empty URI, memory and
        // disk caching, exact scaling to the view, RGB_565 bitmaps, and a 300 ms fade-in for
        // network and disk loads but not memory hits.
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
     *
     * @param newItems
     */
    public void addItems(List<HistorialBeneficio> newItems) {
        // Appends in the given order without deduplication; an empty list still triggers a
        // refresh, and a null list throws.
        for (HistorialBeneficio item : newItems) {
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public HistorialBeneficioViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new HistorialBeneficioViewHolder(view);
    }

    @Override
    public void bindViewHolder(HistorialBeneficioViewHolder holder, final int position) {
        // The business name (getNombreComercio) is what fills the nombreBeneficio view.
        holder.nombreBeneficio.setText(mItems.get(position).getNombreComercio());
        holder.tipoBeneficio.setText(mItems.get(position).getTipoBeneficio());
        holder.nombreLocal.setText(mItems.get(position).getNombreLocal());
        holder.direccionLocal.setText(mItems.get(position).getDireccionLocal());
        // The caption joins the fixed prefix Canjeado el with whatever ClubUtils.formatDateYear
        // returns for the redemption date.
        holder.fechaCanje.setText("Canjeado el " + ClubUtils.formatDateYear(mItems.get(position).getFechaCanje()));
        String imagenUrl = mItems.get(position).getUrlImagen();
        // Null and empty URLs both skip the loader, so an entry with no image never starts a
        // request. The Activity cast for getParsedUrl requires mContext to be an Activity.
        if (imagenUrl != null && !imagenUrl.isEmpty()) {
            imageLoader.displayImage(ClubUtils.getParsedUrl(imagenUrl, (Activity) mContext), holder.imagenBeneficio, options, imageLoadingListener);
        } else {
            // Cancelling matters for recycled holders: a load started for an earlier item could
            // otherwise finish later and overwrite the placeholder set below.
            if (imageLoader != null) {
                imageLoader.cancelDisplayTask(holder.imagenBeneficio);
            }
            holder.imagenBeneficio.setImageResource(R.drawable.preholder);
        }

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * One listener shared by all binds; only failures are acted on, by logging a message chosen
     * from the FailType.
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
     * Looks up every row view once per inflation so that binding needs no findViewById calls.
     */
    public static class HistorialBeneficioViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imagenBeneficio;
        public final ImageView iconoRubro;
        public final TextView nombreBeneficio;
        public final TextView tipoBeneficio;
        public final TextView nombreLocal;
        public final TextView direccionLocal;
        public final TextView fechaCanje;

        public HistorialBeneficioViewHolder(View view) {
            super(view);
            imagenBeneficio = (ImageView) view.findViewById(R.id.beneficio_image);
            iconoRubro = (ImageView) view.findViewById(R.id.icono_rubro_image);
            nombreBeneficio = (TextView) view.findViewById(R.id.nombre_beneficio_text);
            tipoBeneficio = (TextView) view.findViewById(R.id.tipo_beneficio_text);
            nombreLocal = (TextView) view.findViewById(R.id.nombre_local_text);
            direccionLocal = (TextView) view.findViewById(R.id.direccion_local_text);
            fechaCanje = (TextView) view.findViewById(R.id.fecha_canje_text);

        }
    }
}
