/*
 * Shows a single section header with a title and an optional see-more button, stretched across the
 * staggered grid above other binders' items. setData fills the header and makes it count as one
 * item, and removeData clears it and announces that item's removal. getItemCount is therefore
 * always 0 or 1, and an empty header occupies no position.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;

/**
 * DataBinder del header con boton ver mas
 */
public class HeaderWithButtonBinder extends DataBinder<HeaderWithButtonBinder.HeaderWithButtonViewHolder> {
    private final Context mContext;
    private final int mLayoutId;
    private static final String TAG = HeaderWithButtonBinder.class.getSimpleName();
    private String headerTitle;
    private View.OnClickListener clickListener;
    /**
     * Either 0 (no header) or 1 (header shown); the adapter reads it to decide whether this binder
     * contributes a position.
     */
    private int itemCount = 0;

    public HeaderWithButtonBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mLayoutId = layoutId;
    }

    public void setData(String headerTitle, View.OnClickListener clickListener) {
        this.headerTitle = headerTitle;
        this.clickListener = clickListener;
        // Refreshes the whole adapter, not just this binder. Calling setData again only replaces
        // the title and listener and keeps the count at 1.
        notifyDataSetChanged();
        itemCount = 1;
    }

    public void removeData() {
        if (itemCount > 0) {
            this.headerTitle = null;
            this.clickListener = null;
            // With itemCount 1 this announces removal of binder position 0, the only header,
            // before the count drops to 0.
            notifyBinderItemRemoved(itemCount - 1);
            itemCount--;
        }
    }

    @Override
    public HeaderWithButtonViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new HeaderWithButtonViewHolder(view);
    }

    @Override
    public void bindViewHolder(HeaderWithButtonViewHolder holder, int position) {
        View itemView = holder.itemView;
        // A null title falls back to the fixed text Título.
        holder.tituloSeccion.setText(headerTitle != null ? headerTitle : "Título");
        // Without a listener the button has no action, so it is taken out of the layout (GONE)
        // rather than left visible.
        if (clickListener != null) {
            holder.verMas.setVisibility(View.VISIBLE);
            holder.verMas.setOnClickListener(clickListener);
        } else {
            holder.verMas.setVisibility(View.GONE);
        }


        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                itemView.getLayoutParams();
        // Span 3 stretches the header across three lanes of the staggered grid, where item binders
        // use 1.
        lp.span = 3;
        itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static class HeaderWithButtonViewHolder extends RecyclerView.ViewHolder {
        public final TextView tituloSeccion;
        public final Button verMas;

        public HeaderWithButtonViewHolder(View view) {
            super(view);
            tituloSeccion = (TextView) view.findViewById(R.id.header_title_text);
            verMas = (Button) view.findViewById(R.id.ver_mas_button);
            // setClickable(false) comes after setOnClickListener(null) because the latter marks
            // the view clickable.
            view.setOnClickListener(null);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setClickable(false);
        }
    }

}
