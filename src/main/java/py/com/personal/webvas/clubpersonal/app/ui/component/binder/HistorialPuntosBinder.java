/*
 * Supplies the section of a multi-view-type RecyclerView adapter that lists point-history entries,
 * each showing the line and concept, the generation and expiry dates, and the point amount.
 * addItems and removeItems change the binder's own list and refresh the shared DataBindAdapter,
 * which then binds rows by position into that list.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

public class HistorialPuntosBinder extends DataBinder<HistorialPuntosBinder.HistorialPuntoViewHolder> {

    private static final String TAG = HistorialPuntosBinder.class.getSimpleName();
    private final int mLayoutId;
    private final List<HistorialPuntos> mItems;
    private final Context mContext;

    public HistorialPuntosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);

        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
    }

    /**
     * Appends in order and keeps duplicates, then notifies the adapter; an empty list still causes
     * a refresh.
     */
    public void addItems(List<HistorialPuntos> items){
        for (HistorialPuntos item : items){
            mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems(){
        mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public HistorialPuntoViewHolder newViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView attaches the row and applies the parent's
        // layout params.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent,false);
        HistorialPuntoViewHolder vh = new HistorialPuntoViewHolder(view);
        return vh;
    }

    @Override
    public void bindViewHolder(HistorialPuntoViewHolder holder, int position) {
        holder.lineaConcepto.setText(mItems.get(position).getNroLinea() + " por " + mItems.get(position).getConcepto());
        holder.fechaGeneracion.setText("Generado el " + ClubUtils.formatDateYear(mItems.get(position).getFechaGeneracion()));
        holder.fechaVencimiento.setText("Vence el " + ClubUtils.formatDateYear(mItems.get(position).getFechaVencimiento()));
        // For example, 200 points shows as "200 puntos".
        holder.puntos.setText(mItems.get(position).getPuntos() + " puntos");
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the four text views found once per inflated row.
     */
    public static class HistorialPuntoViewHolder extends RecyclerView.ViewHolder {

        public final TextView lineaConcepto;
        public final TextView fechaGeneracion;
        public final TextView fechaVencimiento;
        public final TextView puntos;

        public HistorialPuntoViewHolder(View itemView) {
            super(itemView);
            lineaConcepto = (TextView) itemView.findViewById(R.id.linea_concepto_text);
            fechaGeneracion = (TextView) itemView.findViewById(R.id.fecha_generacion_text);
            fechaVencimiento = (TextView) itemView.findViewById(R.id.fecha_vencimiento_text);
            puntos = (TextView) itemView.findViewById(R.id.puntos_text);
        }
    }
}
