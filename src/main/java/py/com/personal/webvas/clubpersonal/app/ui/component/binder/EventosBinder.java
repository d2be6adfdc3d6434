/*
 * Binds a list of Evento records to grid cards in a multi-view-type RecyclerView, with each card
 * spanning two lanes of a staggered grid. addItems appends to an internal list and removeItems
 * empties it, and each then tells the adapter to rebind. bindViewHolder reads the record at the
 * given position and fills the name, type and venue, formatted date, benefit type, a category icon
 * and the event photo. Images come through the image loader of a BaseActivity host, and a shared
 * listener logs why a photo failed to load.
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
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class EventosBinder extends DataBinder<EventosBinder.EventoViewHolder> {
    private final static String TAG = "EventosBinder";
    private final Context mContext;
    private final List<Evento> mItems;
    private final int mLayoutId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * Attached only to the event photo load. Only failures are handled: the fail reason's type is
     * turned into a message and logged at error level.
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


    public EventosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<Evento>();
        mLayoutId = layoutId;
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            imageLoader = null;
        }

        // Same settings as the detail card: the preholder drawable while loading, for an empty URI
        // and on failure; memory and disk caching; RGB_565 decoding; and a 300 ms fade-in, except
        // for hits from the memory cache.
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
     * Appends in the given order and keeps earlier items, so calling it twice with the same list
     * shows each event twice.
     */
    public void addItems(List<Evento> items) {
        for (Evento item : items) {
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public EventoViewHolder newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mLayoutId, parent, false);
        return new EventoViewHolder(view);
    }

    @Override
    public void bindViewHolder(EventoViewHolder viewHolder, int position) {
        final View itemView = viewHolder.itemView;
        // position is used directly as an index into mItems.
        viewHolder.nombreEvento.setText(mItems.get(position).getNombre());
        // String concatenation turns a null type or venue into the text "null" rather than
        // failing.
        viewHolder.localEvento.setText(mItems.get(position).getTipoEvento() + ", " + mItems.get(position).getNombreLocal());
        viewHolder.fechaEvento.setText(ClubUtils.formatDate(mItems.get(position).getFuncion()));
        viewHolder.tipoBeneficio.setText(mItems.get(position).getTipoBeneficio());


        Imagen icono = mItems.get(position).getIconoRubro();

        // A recycled holder may still have an icon load pending for its previous item. Cancelling
        // it and clearing the drawable stops that earlier icon from landing here, and leaves the
        // icon blank when this record has none.
        imageLoader.cancelDisplayTask(viewHolder.iconoRubro);
        viewHolder.iconoRubro.setImageDrawable(null);
        if (icono != null) {
            if (icono.getNombre() != null && !icono.getNombre().isEmpty()) {
                Log.d(TAG, "se seteo desde la app");
                // An unknown name makes ClubIcons.valueOf throw IllegalArgumentException, which is
                // caught and logged. The icon stays blank, and the URL is not tried in that case.
                try {
                    viewHolder.iconoRubro.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(icono.getNombre()).getIconResource()));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Icono desconocido: " + icono.getNombre());
                }
            } else if (icono.getUrl() != null && !icono.getUrl().isEmpty()) {
                // Unlike the photo, the icon URL is passed as is, without getParsedUrl.
                imageLoader.displayImage(icono.getUrl(), viewHolder.iconoRubro, options);
            }
        }

        List<Imagen> imagenesEvento = mItems.get(position).getImagenes();
        // A missing or empty image list is replaced by one Imagen built from empty strings, so
        // get(0) below always has an element; only the first image is ever shown.
        if (imagenesEvento == null || imagenesEvento.size() < 1) {
            Log.d(TAG, "Imagenes evento es null");
            imagenesEvento = new ArrayList<>();
            imagenesEvento.add(new Imagen("", ""));
        } else {
            Log.d(TAG, "Imagenes evento distinto de null"+ imagenesEvento.toString());
        }
        imageLoader.displayImage(ClubUtils.getParsedUrl(imagenesEvento.get(0).getUrl(), (Activity) mContext), viewHolder.fotoBeneficio, options, imageLoadingListener);

        // Span 2 makes each event card cover two lanes of the twowayview staggered grid; the cast
        // needs that layout manager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 2;
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the backing list itself, so changes made through it are not followed by
     * notifyBinderDataSetChanged.
     */
    public List<Evento> getmItems() {
        return mItems;
    }

    /**
     * Looks up the card's views once per inflation; info is looked up but not used in
     * bindViewHolder.
     */
    public static class EventoViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout info;
        public final TextView nombreEvento;
        public final TextView localEvento;
        public final TextView fechaEvento;
        public final TextView tipoBeneficio;
        public final ImageView iconoRubro;
        public final ImageView fotoBeneficio;


        public EventoViewHolder(View itemView) {
            super(itemView);
            info = (RelativeLayout) itemView.findViewById(R.id.infoLayout);
            nombreEvento = (TextView) itemView.findViewById(R.id.nombreEventoText);
            localEvento = (TextView) itemView.findViewById(R.id.localEventoText);
            fechaEvento = (TextView) itemView.findViewById(R.id.fechaEventoText);
            tipoBeneficio = (TextView) itemView.findViewById(R.id.tipoBeneficioText);
            iconoRubro = (ImageView) itemView.findViewById(R.id.iconoRubroImage);
            fotoBeneficio = (ImageView) itemView.findViewById(R.id.fotoEventoImage);
        }
    }
}
