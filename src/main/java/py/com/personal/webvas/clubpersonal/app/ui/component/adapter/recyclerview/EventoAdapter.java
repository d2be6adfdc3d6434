/*
 * Shows a list of events, each row filled with its name, type and venue, formatted date, benefit
 * type, a category icon and a photo. Rows are held in a list shared with the caller: addItems
 * appends to it, removeItems empties it, and getItemCount reads its size. The image loader comes
 * from the hosting BaseActivity. Each bind first cancels any image load still pending on the
 * recycled row, then starts new loads with one shared set of display options and a listener that
 * only logs failures.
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
import py.com.personal.webvas.clubpersonal.app.model.Evento;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class EventoAdapter extends RecyclerView.Adapter<EventoAdapter.EventoViewHolder>{

    private static final String TAG = EventoAdapter.class.getSimpleName();

    /**
     * Used to inflate rows, to read drawables for icons and, cast to Activity, to resolve photo
     * URLs.
     */
    private final Context mContext;
    private final TwoWayView mRecyclerView;
    /**
     * This is the caller's own list object, not a copy, so changes made here and by the caller
     * affect the same data.
     */
    private final List<Evento> mItems;
    private final int mLayoutId;

    /**
     * Taken from the context when it is a BaseActivity and null otherwise. onBindViewHolder calls
     * it with no null check, so binding needs a BaseActivity context.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public EventoAdapter(Context context, TwoWayView recyclerView,List<Evento> items, int layoutId) {
        mContext = context;
        mRecyclerView = recyclerView;
        mItems = items;
        mLayoutId = layoutId;
        imageLoader = (context instanceof BaseActivity)? ((BaseActivity)context).getImageLoader(): null;
        // The same placeholder shows for an empty URI, while loading and on failure. Images are
        // cached in memory and on disk, scaled to fit the view exactly and decoded as RGB_565,
        // which uses 2 bytes per pixel instead of 4. The fade lasts 300 ms and runs only for
        // images from network or disk, so images served from the memory cache appear at once while
        // scrolling.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300,true,true,false))
                .build();
    }

    /**
     * Appends without notifying the adapter, so the caller must call a notify method afterwards or
     * the list will not redraw.
     */
    public void addItems(List<Evento> items) {
        for (Evento m : items) {
            mItems.add(m);
        }
    }

    /**
     * Empties the shared list and redraws at once, leaving getItemCount at 0.
     */
    public void removeItems(){
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public EventoAdapter.EventoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params but leaves attaching the view to
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        EventoAdapter.EventoViewHolder holder = new EventoAdapter.EventoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EventoAdapter.EventoViewHolder holder, int position) {
        holder.nombreEvento.setText(mItems.get(position).getNombre());
        // Joins two fields with a comma, for example type "Concierto" and venue "Teatro" give
        // "Concierto, Teatro".
        holder.localEvento.setText(mItems.get(position).getTipoEvento()+", "+mItems.get(position).getNombreLocal());
        holder.fechaEvento.setText(ClubUtils.formatDate(mItems.get(position).getFuncion()));
        holder.tipoBeneficio.setText(mItems.get(position).getTipoBeneficio());
        Imagen iconoRubro = mItems.get(position).getIconoRubro();
        // A recycled holder may still have a load running for a previous row. Cancelling it and
        // clearing the drawable stops that row's icon from showing here or arriving late.
        imageLoader.cancelDisplayTask(holder.iconoRubro);
        holder.iconoRubro.setImageDrawable(null);
        if (iconoRubro != null){
            // A non-empty icon name wins over the URL, and the URL is only tried when the name is
            // null or empty.
            if(iconoRubro.getNombre()!= null && !iconoRubro.getNombre().isEmpty()) {
                Log.d(TAG, "se seteo desde la app");
                try {
                    // The name must equal a ClubIcons constant exactly. Enum valueOf throws
                    // IllegalArgumentException for any other name, for example a lowercase
                    // spelling. That exception is caught below, so the icon stays blank.
                    holder.iconoRubro.setImageDrawable(mContext.getResources().getDrawable(
                            ClubIcons.valueOf(iconoRubro.getNombre()).getIconResource()));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Icono desconocido: " + iconoRubro.getNombre());
                }
            }else if (iconoRubro.getUrl()!= null && !iconoRubro.getUrl().isEmpty()){
                imageLoader.displayImage(iconoRubro.getUrl(),holder.iconoRubro, options);
            }
        }
        final List<Imagen> imagen = mItems.get(position).getImagenes();
        List<Imagen> imagenes = null;
        // A null or empty image list is replaced by one blank Imagen entry, so the get(0) below
        // always has an element.
        if(imagen != null && imagen.size() > 0) {
            Log.d(TAG, "Imagenes evento distinto de null" + imagen.toString());
            imagenes = imagen;
        }else {
            Log.d(TAG, "Imagenes evento es null");
            imagenes = new ArrayList<>();
            imagenes.add(new Imagen("",""));
        }
        // Only the first image is shown. The cast needs mContext to be an Activity, and load
        // failures go to imageLoadingListener.
        imageLoader.displayImage(ClubUtils.getParsedUrl(imagenes.get(0).getUrl(), (Activity)mContext), holder.fotoBeneficio, options, imageLoadingListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class EventoViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout info;
        public final TextView nombreEvento;
        public final TextView localEvento;
        public final TextView fechaEvento;
        public final TextView tipoBeneficio;
        public final ImageView iconoRubro;
        public final ImageView fotoBeneficio;
        public EventoViewHolder(View itemView) {
            super(itemView);
            info = (LinearLayout)itemView.findViewById(R.id.infoLayout);
            nombreEvento = (TextView)itemView.findViewById(R.id.nombreEventoText);
            localEvento = (TextView)itemView.findViewById(R.id.localEventoText);
            fechaEvento = (TextView)itemView.findViewById(R.id.fechaEventoText);
            tipoBeneficio = (TextView)itemView.findViewById(R.id.tipoBeneficioText);
            iconoRubro = (ImageView)itemView.findViewById(R.id.iconoRubroImage);
            fotoBeneficio = (ImageView)itemView.findViewById(R.id.fotoEventoImage);
        }
    }

    /**
     * Only the failure callback does work. Start and completion are left empty, since the display
     * options already handle placeholders.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
        @Override public void onLoadingStarted(String imageUri, View view) {

        }

        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Turns the loader's failure type into a short message for the error log.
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

        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }
    };
}
