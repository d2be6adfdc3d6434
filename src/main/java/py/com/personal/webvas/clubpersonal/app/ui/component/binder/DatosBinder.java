/*
 * Supplies three-column grid cells that each show a title and a value for a mixed list of items.
 * bindViewHolder checks each item's runtime type. A Sector shows its name and a price prefixed
 * with "Gs." and grouped by the es-PY locale, while a DatosPelicula shows its name and its
 * ready-made value string. addItems and removeItems edit the list and notify the adapter, which
 * inflates rows through newViewHolder.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.DatosPelicula;
import py.com.personal.webvas.clubpersonal.app.model.Sector;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;

/**
 * Binder para el RecyclerViewAdapter
 */
public class DatosBinder extends DataBinder<DatosBinder.DatosViewHolder> {
    private static final String TAG = "DatosBinder";
    private final Context mContext;
    /**
     * Typed as Object because it holds both Sector and DatosPelicula entries; bindViewHolder tells
     * them apart with instanceof.
     */
    private final List<Object> mItems;
    private final int mLayoutId;

    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public DatosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<Object>();
        mLayoutId = layoutId;

        if (mContext instanceof BaseActivity) {
            imageLoader = ((BaseActivity)mContext).getImageLoader();
        } else {
            imageLoader = null;
        }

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
    public void addItems(List<Object> items){
        for(Object item : items){
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    /**
     * After clearing, the adapter sees zero rows from this binder.
     */
    public void removeItems() {
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public DatosViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the view, while the parent still
        // supplies the layout params cast below.
        final View root = LayoutInflater.from(mContext)
                .inflate(mLayoutId, parent, false);
        return new DatosViewHolder(root);
    }

    @Override
    public void bindViewHolder(DatosViewHolder holder, int position) {
        View itemView = holder.itemView;

        if (mItems.get(position) instanceof Sector) {
            holder.titulo.setText(((Sector) mItems.get(position)).getNombre());
            // NumberFormat with the es-PY locale groups thousands with a dot, so a price of 25000
            // becomes "Gs. 25.000".
            String valor = "Gs. " + NumberFormat.getInstance(new Locale("es", "PY"))
                    .format(((Sector) mItems.get(position)).getPrecio());
            holder.valor.setText(valor);
        } else if (mItems.get(position) instanceof DatosPelicula) {
            holder.titulo.setText(((DatosPelicula) mItems.get(position)).getNombre());
            holder.valor.setText(((DatosPelicula) mItems.get(position)).getValor());
        }

        // Estas dos líneas cambian el ViewHolder para colocar como 3/1 en el grid
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 3; // Cantidad de elementos que ocupan el ancho
        // Reassigning the params applies the three-column span.
        itemView.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the backing list itself, so edits made through it are not announced to the adapter.
     */
    public List<Object> getmItems() {
        return mItems;
    }

    /**
     * Caches the title and value views per inflated row; the layout must contain both ids.
     */
    public static class DatosViewHolder extends RecyclerView.ViewHolder {

        public final TextView titulo;
        public final TextView valor;

        public DatosViewHolder(View view) {
            super(view);
            this.titulo = (TextView) view.findViewById(R.id.titulo);
            this.valor = (TextView) view.findViewById(R.id.valor);
        }
    }
}
