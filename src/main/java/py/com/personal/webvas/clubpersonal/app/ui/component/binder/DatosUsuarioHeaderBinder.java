/*
 * Supplies a single header row that shows either the signed-in user's name, member number and
 * points or a login button, plus a settings button. setDatosUsuario swaps the data and notifies
 * the adapter, and a null user switches the row to its login state. setLoginButtonClickListener
 * only stores the handler, which is attached whenever the row is bound in the login state.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;
import py.com.personal.webvas.clubpersonal.app.ui.ConfiguracionActivity;

/**
 * Binder para el RecyclerViewAdapter
 */
public class DatosUsuarioHeaderBinder extends DataBinder<DatosUsuarioHeaderBinder.HeaderDatosUsuarioViewHolder> {
    private static final String TAG = DatosUsuarioHeaderBinder.class.getSimpleName();

    private final Context mContext;
    private final int mLayoutId;

    /**
     * Starts as an empty DatosUsuario rather than null, so the signed-in layout shows until
     * setDatosUsuario(null) is called.
     */
    private DatosUsuario datosUsuario;

    private View.OnClickListener loginButtonClickListener;

    public DatosUsuarioHeaderBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        datosUsuario = new DatosUsuario();
        mLayoutId = layoutId;
    }

    public void setDatosUsuario(DatosUsuario datosUsuario) {
        this.datosUsuario = datosUsuario;
        notifyBinderDataSetChanged();
    }

    /**
     * Does not notify the adapter, so a new handler reaches the button only the next time
     * bindViewHolder runs in the login state.
     */
    public void setLoginButtonClickListener(View.OnClickListener loginButtonClickListener) {
        this.loginButtonClickListener = loginButtonClickListener;
    }

    @Override
    public HeaderDatosUsuarioViewHolder newViewHolder(ViewGroup parent) {
        final View root = LayoutInflater.from(mContext)
                .inflate(mLayoutId, parent, false);
        return new HeaderDatosUsuarioViewHolder(root);
    }

    @Override
    public void bindViewHolder(HeaderDatosUsuarioViewHolder holder, int position) {
        // Any non-null user counts as signed in: the login button is removed from the layout and
        // the details layout is shown.
        if (datosUsuario != null) {
            holder.loginButton.setVisibility(View.GONE);
            holder.loggedInLayout.setVisibility(View.VISIBLE);
            holder.nombreUsuario.setText(datosUsuario.getNombre() + " " + datosUsuario.getApellido());
            // Non-corporate users see "Nro de socio: " followed by their client code in the email
            // field. Corporate users get that field INVISIBLE, which keeps its space so the layout
            // does not shift. Either way, points are written only when non-null; otherwise the
            // previous text remains.
            if (!datosUsuario.isCorporativo()) {
                holder.emailUsuario.setVisibility(View.VISIBLE);
                holder.emailUsuario.setText("Nro de socio: " + datosUsuario.getCodigoCliente());
                if (datosUsuario.getPuntos() != null) {
                    holder.puntosUsuario.setText(datosUsuario.getPuntos().toString());
                }
            } else {
                holder.emailUsuario.setVisibility(View.INVISIBLE);
                if (datosUsuario.getPuntos() != null) {
                    holder.puntosUsuario.setText(datosUsuario.getPuntos().toString());
                }
            }
        } else {
            holder.loginButton.setVisibility(View.VISIBLE);
            holder.loggedInLayout.setVisibility(View.GONE);
            holder.loginButton.setOnClickListener(loginButtonClickListener);
        }

        // A new listener is created on every bind and opens ConfiguracionActivity through the
        // binder's context.
        holder.configuracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ConfiguracionActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whether or not a user is set.
        return 1;
    }

    /**
     * Looks up the header's views once per inflated row; every id must be present in the layout,
     * or the matching field is null.
     */
    public static class HeaderDatosUsuarioViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout loggedInLayout;
        public final TextView nombreUsuario;
        public final TextView emailUsuario;
        public final TextView puntosUsuario;
        public final TextView infoPuntosUsuario;
        public final Button loginButton;
        public final ImageButton configuracion;

        public HeaderDatosUsuarioViewHolder(View view) {
            super(view);
            loggedInLayout = (LinearLayout) view.findViewById(R.id.logged_in_layout);
            nombreUsuario = (TextView) view.findViewById(R.id.nombre_usuario_text);
            emailUsuario = (TextView) view.findViewById(R.id.email_usuario_text);
            puntosUsuario = (TextView) view.findViewById(R.id.puntos_text);
            infoPuntosUsuario = (TextView) view.findViewById(R.id.puntos_text_sub);
            loginButton = (Button) view.findViewById(R.id.login_button);
            configuracion = (ImageButton) view.findViewById(R.id.config_button);
        }
    }
}
