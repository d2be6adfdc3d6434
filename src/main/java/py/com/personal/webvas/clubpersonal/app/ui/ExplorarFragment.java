/*
 * Explorer tab that lists two fixed buttons (Comercios, Colecciones) followed by a "Rubros"
 * section loaded from the server. onViewCreated builds the multi-view-type adapter, adds the
 * buttons and wires item clicks; onStart loads page 1 on the first start only, and
 * RubrosRequestListener adds the header and rubro items or shows a retry snackbar. Tapping a rubro
 * opens ExplorarActivity in detail mode with the rubro passed along, or PeliculasActivity for the
 * cinema rubro. The adapter and list view are shared by these steps and cleared when the view is
 * destroyed.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.RubrosRequest;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.model.Rubro;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaRubros;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.ExplorarFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ExplorarBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class ExplorarFragment extends BaseFragment {

    /**
     * Retry always reloads page 1.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest(1);
        }
    };
    private static final String TAG = "ExplorarFragment";
    private TwoWayView mRecyclerView;
    private ExplorarFragmentEnumListAdapter mAdapter;

    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static ExplorarFragment newInstance() {
        ExplorarFragment fragment = new ExplorarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rubros, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);

        // Layout ids for button, section header and rubro item, in positions 0, 1 and 2, given to
        // the adapter as its view types.
        List<Integer> viewTypes = new ArrayList<>();
        viewTypes.add(0, R.layout.item_home_button);
        viewTypes.add(1, R.layout.item_seccion_header_home);
        viewTypes.add(2, R.layout.item_rubro_explorar);

        mAdapter = new ExplorarFragmentEnumListAdapter(getActivity(), viewTypes);

        mRecyclerView.setAdapter(mAdapter);

        // Opens ExplorarActivity with "listado_comercios", which makes it show ComerciosFragment.
        HomeButton comercioButton = new HomeButton(R.drawable.button_beneficios, R.drawable.ic_drawer_explorar, "Comercios", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExplorarFragment.this.getActivity(), ExplorarActivity.class);
                intent.putExtra("activity_title", "Comercios");
                intent.putExtra("listado_comercios", true);
                startActivity(intent);
            }
        });

        // Passes only a title, so ExplorarActivity falls through to RubroFragment with id 0 and
        // not in detail mode.
        HomeButton coleccionesButton = new HomeButton(R.drawable.button_eventos, R.drawable.ic_colecciones, "Colecciones", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExplorarFragment.this.getActivity(), ExplorarActivity.class);
                intent.putExtra("activity_title", "Colecciones");
                startActivity(intent);
            }
        });

        List<HomeButton> buttons = new ArrayList<>();
        buttons.add(comercioButton);
        buttons.add(coleccionesButton);

        // The buttons are set synchronously, so they show before the rubros arrive.
        mAdapter.setHomeButtonsData(buttons);

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // position counts across the whole adapter; the view type picks the binder, and
                // getBinderPosition turns the adapter position into an index within that binder's
                // own list.
                int rvTypeAtPosition = recyclerView.getAdapter().getItemViewType(position);
                DataBinder dataBinderAtPosition = ((ExplorarFragmentEnumListAdapter) recyclerView.getAdapter()).getDataBinder(rvTypeAtPosition);

                // Only rubro rows react here; buttons use their own listeners and header taps are
                // ignored.
                if (dataBinderAtPosition instanceof ExplorarBinder) {
                    List<Rubro> items = ((ExplorarBinder) dataBinderAtPosition).getmItems();
                    int itemRealPosition = ((ExplorarFragmentEnumListAdapter) recyclerView.getAdapter()).getBinderPosition(position);

                    // The icon name is compared case-insensitively with the CINES enum name.
                    if (items.get(itemRealPosition).getIconoRubro().getNombre().equalsIgnoreCase(ClubIcons.CINES.name())) {
                        Intent peliculasIntent = new Intent(getActivity(), PeliculasActivity.class);
                        startActivity(peliculasIntent);

                    } else {

                        // These keys match those read in ExplorarActivity.onCreate; because the
                        // rubro object is passed, that screen loads the header image at once and
                        // skips its detail request.
                        Bundle bundle = new Bundle();
                        bundle.putString("_SOURCE_", CPGoogleEvent.SOURCE_RUBROS);
                        bundle.putInt("current_category", items.get(itemRealPosition).getId());
                        bundle.putParcelable("rubro_object", items.get(itemRealPosition));
                        bundle.putBoolean("detalle_rubro", true);
                        bundle.putBoolean("beneficios_destacados", true);
                        bundle.putString("activity_title", items.get(itemRealPosition).getNombreRubro());

                        Intent intent = new Intent(getActivity(), ExplorarActivity.class);
                        intent.putExtras(bundle);
                        // The selection event is tracked before the screen starts.
                        CPGoogleAnalytics.trackEvent(getActivity().getApplication(), new CPGoogleEvent(CPGoogleEvent.Type.SELECT_RUBRO, items.get(itemRealPosition), 1L));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // startCount <= 1 keeps the list from reloading each time the fragment comes back to the
        // foreground.
        if (startCount <= 1) {
            performRequest(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The views are released with the fragment's view; onViewCreated rebuilds both.
        mAdapter = null;
        mRecyclerView = null;
    }

    //region Peticiones

    public void performRequest(int index) {

        // Both listener callbacks hide the loading state again.
        onLoadingProgress(true);

        // Requests the given page with 10 rubros per page; this class only ever asks for page 1.
        RubrosRequest rubrosRequest = new RubrosRequest(index, 10);
        String cacheKey = rubrosRequest.createCacheKey();

        // A cached result younger than 20000 ms is reused instead of fetched again.
        getSpiceManager().execute(rubrosRequest, cacheKey, 20000L, new RubrosRequestListener());
    }

    public final class RubrosRequestListener implements RequestListener<RespuestaRubros> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingProgress(false);
            showError(mRecyclerView, "Ocurrió un error al consultar los rubros disponibles.\n" + spiceException.getMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaRubros respuesta) {
            onLoadingProgress(false);

            if (!respuesta.esFallido() && !respuesta.esError()) {

                // An empty list adds neither header nor items and shows no message, so only the
                // two buttons remain.
                if (respuesta.getEntidad().getLista().size() > 0) {

                    // The header is set first so the "Rubros" title sits above the items.
                    mAdapter.setHeaderData("Rubros", null, ExplorarFragmentEnumListAdapter.ExplorarFragmentViewType.HEADER_RUBROS);
                    mAdapter.setRubrosData(respuesta.getEntidad().getLista());
                }
            } else {
                // Uses the server's message when it has one, or the fallback text, and offers a
                // retry of page 1.
                String mensajeError = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry, clickListener);
            }
        }
    }
    //endregion
}
