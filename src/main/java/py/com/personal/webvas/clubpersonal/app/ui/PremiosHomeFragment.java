/*
 * Builds the prize home screen from up to three parallel prize queries: available intangible
 * prizes (only for a logged-in user), tangible prizes and intangible packs. Each result fills its
 * own header and item section of one adapter. Every query gets a PremiosRequestListener tagged
 * with its section. Three shared flags record which sections have answered, so the loading
 * indicator is hidden only after all of them have. Tapping a prize row hands it to the host
 * activity for redemption, and tapping a section header opens the tabbed prize screen.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.PremiosRequest;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoPremio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPremios;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.PremioHomeFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.PremiosBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

public class PremiosHomeFragment extends BaseFragment {
    private static final String TAG = "PremiosHomeFragment";

    /**
     * Set in onAttach and cleared in onDetach; prize clicks are forwarded to it.
     */
    private OnFragmentInteractionListener mListener;

    private PremioHomeFragmentEnumListAdapter mAdapter;
    private TwoWayView mRecyclerView;

    /**
     * One flag per section. Each is cleared at the start of a round of requests and set when that
     * section's listener is called, on success or on failure.
     */
    private boolean premiosDisponiblesLoaded = false;
    private boolean premiosTangiblesLoaded = false;
    private boolean premiosPacksLoaded = false;


    /**
     * Sets an empty argument bundle; this fragment reads no arguments.
     */
    public static PremiosHomeFragment newInstance() {
        PremiosHomeFragment fragment = new PremiosHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PremiosHomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnFragmentInteractionListener, or attaching fails with
        // a ClassCastException.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_premios, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();

        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);
        // Only PremiosBinder rows respond. The prize is taken from that binder's own items at the
        // position within the binder, so each section resolves against its own list.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                        final int viewType = parent.getAdapter().getItemViewType(position);
                        final DataBinder dataBinder = ((PremioHomeFragmentEnumListAdapter) parent.getAdapter())
                                .getDataBinder(viewType);
                        if (dataBinder instanceof PremiosBinder) {
                            int binderPosition = ((PremioHomeFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position);
                            Premio premio = ((PremiosBinder) dataBinder).getmItems().get(binderPosition);
                            mListener.performCanje(premio);
                        }
                    }
                }
        );

        // View type 0 is the section header layout and 1 the prize row layout.
        List<Integer> listViewType = new ArrayList<>();
        listViewType.add(0, R.layout.item_seccion_header_home);
        listViewType.add(1, R.layout.item_premio);

        mAdapter = new PremioHomeFragmentEnumListAdapter(activity, listViewType);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requests are issued only while startCount is at most 1; otherwise the loaded sections
        // are kept.
        if (startCount<=1) {
            performRequest(1);

        }
    }

    @Override
    public void onDestroyView() {
        // Drops the view and adapter references along with the view; onViewCreated builds new
        // ones.
        super.onDestroyView();
        mAdapter = null;
        mRecyclerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Retry from any error snackbar reissues the whole round from page 1, not just the section
     * that failed.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performRequest(1);
        }
    };


    public interface OnFragmentInteractionListener {
        void performCanje(Premio premio);
    }


    public void performRequest(int page) {
        onLoadingProgress(true);
        // Cleared before any request is sent, so checkIfAllRequestLoaded waits for this round and
        // not a previous one.
        premiosDisponiblesLoaded = premiosTangiblesLoaded = premiosPacksLoaded = false;
        // Points default to 0 when no user data is held; the value filters all three queries.
        int puntos = 0;
        DatosUsuario datos = CPApplication.datosUsuario;
        if (datos != null) {
            puntos = datos.getPuntos();
        }

        // Without a login the available section is not requested, so its flag is set at once;
        // otherwise the round could never count as finished.
        if (CPApplication.isLogged) {
            PremiosRequest disponiblesRequest = new PremiosRequest(page, ClubUtils.REGISTROS_CANT_HOME_PREMIOS, puntos, "intangible", null);
            String cacheKey = disponiblesRequest.createCacheKey();
            // RoboSpice may answer from its cache under the request's key if the stored result is
            // at most 20000 ms old.
            getSpiceManager().execute(disponiblesRequest, cacheKey, 20000L, new PremiosRequestListener(PremiosRequestListener.SECCION_DISPONIBLES));
        } else
            premiosDisponiblesLoaded = true;

        // Tangible prizes are requested whatever the login state.
        PremiosRequest tangiblesRequest = new PremiosRequest(page, ClubUtils.REGISTROS_CANT_HOME_PREMIOS, puntos, "tangible", null);
        String cacheKeyPremio = tangiblesRequest.createCacheKey();
        getSpiceManager().execute(tangiblesRequest, cacheKeyPremio, 20000L, new PremiosRequestListener(PremiosRequestListener.SECCION_PREMIO));

        // Packs use the same intangible type as the available query, narrowed by the option "PAC".
        PremiosRequest packsRequest = new PremiosRequest(page, ClubUtils.REGISTROS_CANT_HOME_PREMIOS, puntos,"intangible", "PAC");
        String cacheKeyPacks = packsRequest.createCacheKey();
        getSpiceManager().execute(packsRequest, cacheKeyPacks, 20000L, new PremiosRequestListener(PremiosRequestListener.SECCION_PACKS));


    }

    /**
     * Hides the loading indicator once all three flags are set. It runs after each listener marks
     * its section, so the order in which responses arrive does not matter.
     */
    private void checkIfAllRequestLoaded() {
        if (premiosDisponiblesLoaded && premiosTangiblesLoaded && premiosPacksLoaded) {
            onLoadingProgress(false);
        }
    }


    /**
     * One instance per section; seccion selects which flag to set and which header and view types
     * the result fills.
     */
    public final class PremiosRequestListener implements RequestListener<RespuestaPremios> {
        /**
         * The values 0, 1 and 4 match the tab_selected number that each section's header click
         * sends.
         */
        static final int SECCION_DISPONIBLES = 0;
        static final int SECCION_PREMIO = 1;
        static final int SECCION_PACKS = 4;

        private int seccion;

        public PremiosRequestListener(int seccion) {
            this.seccion = seccion;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Marks the section done before the check, so a failed query still lets the indicator
            // hide. Each failing section shows its own error snackbar.
            switch (this.seccion) {
                case SECCION_DISPONIBLES:
                    premiosDisponiblesLoaded = true;
                    break;
                case SECCION_PREMIO:
                    premiosTangiblesLoaded = true;
                    break;
                case SECCION_PACKS:
                    premiosPacksLoaded = true;
                    break;
            }
            checkIfAllRequestLoaded();
            showError(mRecyclerView, "Ocurrió un error al consultar los premios disponibles", R.string.snackbar_retry,clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaPremios respuestaPremios) {
            switch (this.seccion) {
                case SECCION_DISPONIBLES:
                    premiosDisponiblesLoaded = true;
                    break;
                case SECCION_PREMIO:
                    premiosTangiblesLoaded = true;
                    break;
                case SECCION_PACKS:
                    premiosPacksLoaded = true;
                    break;
            }

            // Runs before the response is examined, so a server-reported error also counts as
            // loaded.
            checkIfAllRequestLoaded();

            if (!respuestaPremios.esFallido() && !respuestaPremios.esError()) {
                // An empty list adds nothing for the section and shows no message.
                if(respuestaPremios.getEntidad().getLista().size()>0) {
                    switch (this.seccion) {
                        case SECCION_DISPONIBLES:
                            // The header click opens the tabbed prize screen with tab_selected 0;
                            // the prize rows are added as PREMIOS_DISPONIBLE.
                            mAdapter.setHeaderData("Disponibles", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                                    intent.putExtra("tab_id", 3);    //premios
                                    intent.putExtra("tab_selected", 0);
                                    intent.putExtra("activity_title", "Premios");
                                    startActivity(intent);
                                }
                            }, PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType.HEADER_DISPONIBLE);

                            mAdapter.setPremiosData(respuestaPremios.getEntidad().getLista(), PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType.PREMIOS_DISPONIBLE);

                            break;
                        case SECCION_PREMIO:
                            // The header click opens the tabbed prize screen with tab_selected 1;
                            // the rows are added as PREMIOS_TANGIBLES.
                            mAdapter.setHeaderData("Premios", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                                    intent.putExtra("tab_id", 3);    //premios
                                    intent.putExtra("tab_selected", 1);
                                    intent.putExtra("activity_title", "Premios");
                                    startActivity(intent);
                                }
                            }, PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType.HEADER_PREMIOS);
                            mAdapter.setPremiosData(respuestaPremios.getEntidad().getLista(), PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType.PREMIOS_TANGIBLES);
                            break;
                        case SECCION_PACKS:
                            // The header click opens the tabbed prize screen with tab_selected 4;
                            // the rows are added as PREMIOS_PACKS.
                            mAdapter.setHeaderData("Packs", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), BaseTabActivity.class);
                                    intent.putExtra("tab_id", 3);    //premios
                                    intent.putExtra("tab_selected", 4);
                                    intent.putExtra("activity_title", "Premios");
                                    startActivity(intent);
                                }
                            }, PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType.HEADER_PACKS);
                            mAdapter.setPremiosData(respuestaPremios.getEntidad().getLista(), PremioHomeFragmentEnumListAdapter.PremioHomeFragmentViewType.PREMIOS_PACKS);
                            break;
                    }
                }

            } else {
                // Server-reported failures show the server's message, or the default text, with a
                // retry that reloads every section.
                String mensajeError = ExceptionUtils.obtenerMensajeError(respuestaPremios,
                        "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, mensajeError, R.string.snackbar_retry,clickListener);
            }
        }
    }

}
