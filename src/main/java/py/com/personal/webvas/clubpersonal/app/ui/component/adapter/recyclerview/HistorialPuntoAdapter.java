package py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.HistorialPuntos;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * Lists point-history entries from the caller's list, which is kept by reference. It loads no
 * images, so unlike HistorialPremioAdapter it does not need a BaseActivity context.
 */
public class HistorialPuntoAdapter extends
        RecyclerView.Adapter<HistorialPuntoAdapter.HistorialPuntoViewHolder> {
    private static final String TAG = HistorialPuntoAdapter.class.getSimpleName();

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class HistorialPuntoViewHolder extends RecyclerView.ViewHolder {

        public final TextView lineaConcepto;
        public final TextView fechaGeneracion;
        public final TextView fechaVencimiento;
        public final TextView puntos;


        public HistorialPuntoViewHolder(View v) {
            super(v);
            lineaConcepto = (TextView) v.findViewById(R.id.linea_concepto_text);
            fechaGeneracion = (TextView) v.findViewById(R.id.fecha_generacion_text);
            fechaVencimiento = (TextView) v.findViewById(R.id.fecha_vencimiento_text);
            puntos = (TextView) v.findViewById(R.id.puntos_text);
        }
    }

    private final Context mContext;
    private final TwoWayView mRecyclerView;
    private final List<HistorialPuntos> mItems;
    private final int mLayoutId;

    // Provide a suitable constructor (depends on the kind of dataset)
    public HistorialPuntoAdapter(Context context, TwoWayView recyclerView, List<HistorialPuntos> list,
                                 int layoutId) {
        mContext = context;
        mRecyclerView = recyclerView;
        mItems = list;
        mLayoutId = layoutId;
    }

    /**
     * Only appends. The caller must notify the adapter afterwards for new rows to appear.
     */
    public void addItems(List<HistorialPuntos> items) {
        for (HistorialPuntos item : items) {
            mItems.add(item);
        }
    }

    /**
     * Empties the caller's own list, then refreshes every row.
     */
    public void removeItems() {
        mItems.clear();
        this.notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HistorialPuntoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the row gets its layout params.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new HistorialPuntoViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HistorialPuntoViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.lineaConcepto.setText(mItems.get(position).getNroLinea() + " por " + mItems.get(position).getConcepto());
        holder.fechaGeneracion.setText("Generado el " + ClubUtils.formatDate(mItems.get(position).getFechaGeneracion()));
        holder.fechaVencimiento.setText("Vence el " + ClubUtils.formatDate(mItems.get(position).getFechaVencimiento()));
        // An entry worth 150 points renders as "150 puntos".
        holder.puntos.setText(mItems.get(position).getPuntos() + " puntos");
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
