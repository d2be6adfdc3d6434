/*
 * Lists the show times (Funcion) of one movie or event as a grid section of a multi-view-type
 * adapter. Each row shows the formatted time and a button that opens the device calendar's event
 * editor. Items arrive through addItems and are cleared with removeItems. The calendar entry takes
 * its title, place and description from whichever detail object was set through setPeliculaDetail
 * or setEventoDetail, so one of them must be set before the button is tapped; the row's own time
 * fills both the start and the end.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.Funcion;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * DataBinder
 */
public class FuncionesBinder extends DataBinder<FuncionesBinder.FuncionesViewHolder> {
    private final Context mContext;
    private final int mLayoutId;
    private static final String TAG = "FuncionesBinder";
    private final List<Funcion> mItems;
    /**
     * At most one of these two is expected; the click handler checks peliculaDetail first, so it
     * wins when both are present.
     */
    private PeliculaDetail peliculaDetail;
    private EventoDetail eventoDetail;

    public FuncionesBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mLayoutId = layoutId;
        this.mItems = new ArrayList<>();
    }

    @Override
    public FuncionesViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new FuncionesViewHolder(view);
    }

    @Override
    public void bindViewHolder(FuncionesViewHolder holder, final int position) {
        View itemView = holder.itemView;
        holder.horario.setText(ClubUtils.formatDate(mItems.get(position).getHorario()));
        // A fresh listener is attached on every bind, so a recycled row's button refers to its
        // current position, and the detail fields are read at click time.
        holder.addCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (peliculaDetail != null) {
                    // ACTION_EDIT with the calendar event MIME type opens an editor prefilled from
                    // these extras. beginTime and endTime get the same value, so the proposed
                    // event has zero length until the user changes it.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("title", peliculaDetail.getNombre());
                    intent.putExtra("eventLocation", peliculaDetail.getNombreLocal());
                    intent.putExtra("description", peliculaDetail.getDescripcion());
                    intent.putExtra("beginTime", mItems.get(position).getHorario());
                    intent.putExtra("endTime", mItems.get(position).getHorario());
                    mContext.startActivity(intent);
                } else if (eventoDetail != null) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("title", eventoDetail.getNombre());
                    intent.putExtra("eventLocation", eventoDetail.getNombreLocal());
                    intent.putExtra("description", eventoDetail.getDescripcion());
                    intent.putExtra("beginTime", mItems.get(position).getHorario());
                    intent.putExtra("endTime", mItems.get(position).getHorario());
                    mContext.startActivity(intent);
                }

            }
        });
        // The same twowayview layout params cast as in the other grid binders; span 1 gives each
        // time a single lane.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                itemView.getLayoutParams();
        lp.span = 1;
        itemView.setLayoutParams(lp);
    }

    public static class FuncionesViewHolder extends RecyclerView.ViewHolder {
        public final TextView horario;
        public final ImageButton addCalendario;

        public FuncionesViewHolder(View view) {
            super(view);
            horario = (TextView) view.findViewById(R.id.horario);
            addCalendario = (ImageButton)view.findViewById(R.id.addToCalendar);
            // The row itself is made unclickable and unfocusable so only addCalendario reacts to
            // touch. setClickable(false) must stay last because setOnClickListener marks the view
            // clickable even when passed null.
            view.setOnClickListener(null);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setClickable(false);
        }
    }

    /**
     * Agregar a la lista
     *
     * @param newItems
     */
    public void addItems(List<Funcion> newItems) {
        // Appends in order and keeps duplicates, then refreshes the whole section; an empty list
        // still refreshes.
        for (Funcion item : newItems) {
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems() {
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Live list: changes made through it are not announced to the adapter.
     */
    public List<Funcion> getmItems() {
        return mItems;
    }

    public void setPeliculaDetail(PeliculaDetail pelicula) {
        this.peliculaDetail = pelicula;
    }

    public void setEventoDetail(EventoDetail eventoDetail) {
        this.eventoDetail = eventoDetail;
    }


}
