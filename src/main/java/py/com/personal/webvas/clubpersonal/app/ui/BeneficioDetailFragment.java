/*
 * Shows the detail of one benefit in a list with several view types. Once a location fix arrives,
 * it sends two cached requests: one for the benefit detail and one for the benefit's collections.
 * Each answer fills its own sections of a shared adapter. The benefit id comes from the fragment
 * arguments, and the hosting activity must implement the nested callback interface, which receives
 * the loaded detail. Failures show a snackbar whose retry action reruns both requests, and tapping
 * a collection row opens another activity for that collection.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import py.com.personal.webvas.clubpersonal.app.client.BeneficioDetailRequest;
import py.com.personal.webvas.clubpersonal.app.client.ColeccionesRequest;
import py.com.personal.webvas.clubpersonal.app.model.BeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.Coleccion;
import py.com.personal.webvas.clubpersonal.app.model.Local;
import py.com.personal.webvas.clubpersonal.app.model.list.ListadoColeccion;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.recyclerview.BeneficioDetailFragmentEnumListAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.binder.ColeccionesBinder;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link BeneficioDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BeneficioDetailFragment extends BaseLocationFragment {

    private final static String TAG = "BeneficioDetailFragment";

    /**
     * Stays 0 when the fragment was created without arguments, because onCreate only reads the
     * bundle when one is present.
     */
    private int idBeneficio;
    private TwoWayView mRecyclerView;
    /**
     * Set in onAttach from the hosting activity; receives the detail after every detail response
     * that is not a failure or an error.
     */
    private OnBeneficioLoadedListener mListener;
    private BeneficioDetailFragmentEnumListAdapter mAdapter;

    /**
     * Shared retry action for every error snackbar; it reissues both the detail and the
     * collections requests, not only the one that failed.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performRequest();
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment BeneficioDetailFragment.
     */
    public static BeneficioDetailFragment newInstance(int idBeneficio) {
        BeneficioDetailFragment fragment = new BeneficioDetailFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putInt("beneficio_id", idBeneficio);
        fragment.setArguments(args);
        return fragment;
    }

    public BeneficioDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idBeneficio = getArguments().getInt("beneficio_id");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a clearer message if the hosting activity does not implement the
            // callback interface.
            mListener = (OnBeneficioLoadedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnBeneficioLoadedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_beneficio_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final FragmentActivity activity = getActivity();
        mRecyclerView = (TwoWayView) view.findViewById(R.id.list);
        setMainView(mRecyclerView);

        ItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position, long id) {
                        // The adapter maps the flat list position to a view type, then to the
                        // binder that draws it; only rows drawn by the collections binder react to
                        // clicks.
                        int viewType = parent.getAdapter().getItemViewType(position);
                        DataBinder dataBinder = ((BeneficioDetailFragmentEnumListAdapter) parent.getAdapter()).getDataBinder(viewType);
                        if (dataBinder instanceof ColeccionesBinder) {
                            List<Coleccion> coleccions = ((ColeccionesBinder) dataBinder).getmItems();
                            // getBinderPosition turns the adapter position into an index within
                            // the binder's own item list, which is needed because header, detail
                            // and locales rows come before it.
                            Coleccion cl = coleccions.get(((BeneficioDetailFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position));
                            Intent intent = new Intent(getActivity(), BeneficiosActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("coleccion_id", cl.getId());
                            bundle.putParcelable("coleccion_object", cl);
                            bundle.putBoolean("detalle_coleccion", true);
                            bundle.putString("activity_title", coleccions.get(((BeneficioDetailFragmentEnumListAdapter) parent.getAdapter()).getBinderPosition(position)).getNombreColeccion());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });

        // The position of each layout in this list is the view-type slot handed to the adapter;
        // the same header layout is used twice, at slots 1 and 3.
        List<Integer> viewTypes = new ArrayList<>();
        viewTypes.add(0, R.layout.item_detalle);
        viewTypes.add(1, R.layout.item_seccion_header_home);
        viewTypes.add(2, R.layout.item_local);
        viewTypes.add(3, R.layout.item_seccion_header_home);
        viewTypes.add(4, R.layout.item_coleccion);

        mAdapter = new BeneficioDetailFragmentEnumListAdapter(activity, viewTypes);
        mRecyclerView.setAdapter(mAdapter);
    }

    /* LOCATION */

    @Override
    public void onStart() {
        super.onStart();
        // The loading indicator is shown only while startCount is at most 1, the same check that
        // gates the request in performOnLocationUpdatedAction.
        mLocationListener.getLocationUpdates(this);
        if (startCount <= 1) {
            onLoadingProgress(true);
        }
    }

    @Override
    public void performOnLocationUpdatedAction(Location location) {
        super.performOnLocationUpdatedAction(location);
        // The requests need currentLocation, so they are sent from the location callback rather
        // than from onViewCreated; once startCount exceeds 1, further updates do not reload.
        if (startCount <= 1) {
            performRequest();
        }
    }

    /* REQUEST */

    public void performRequest() {
        // Both requests share one loading indicator and each listener hides it on its own, so the
        // first to finish hides it even if the other is still pending.
        onLoadingProgress(true);
        BeneficioDetailRequest request = new BeneficioDetailRequest(idBeneficio, currentLocation.getLatitude(), currentLocation.getLongitude());
        String cacheKey = request.createCacheKey();
        // The third argument is the cache expiry in milliseconds, so a cached answer for the same
        // key that is younger than 20 seconds is reused instead of fetched again.
        getSpiceManager().execute(request, cacheKey, 20000L, new BeneficioDetailRequestListener());

        // The collections are requested with fixed arguments plus the benefit id; unlike the
        // detail request, no location is sent.
        ColeccionesRequest coleccionesRequest = new ColeccionesRequest(1, 10, 0, 0, idBeneficio);
        String coleccionesCacheKey = coleccionesRequest.createCacheKey();
        getSpiceManager().execute(coleccionesRequest, coleccionesCacheKey, 20000L, new ColeccionesRequestListener());
    }

    public final class BeneficioDetailRequestListener implements RequestListener<RespuestaBeneficioDetail> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingProgress(false);
            // getMainView is the list registered with setMainView in onViewCreated, so the
            // snackbar anchors to it.
            showError(getMainView(), "Ocurrió un error al consultar el detalle del beneficio: " + spiceException.getLocalizedMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaBeneficioDetail response) {
            onLoadingProgress(false);
            final BeneficioDetail beneficioDetail = response.getEntidad();
            Log.d(TAG, response.toString());
            // The response status is checked before its entity is used; ExceptionUtils picks a
            // message from the response and falls back to the given text.
            if (response.esFallido() || response.esError()) {
                String msg = ExceptionUtils.obtenerMensajeError(response, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, msg, R.string.snackbar_retry, clickListener);
            } else {
                // When the entity is null, the adapter is left untouched, but the callback below
                // still runs with null.
                if (beneficioDetail != null) {
                    mAdapter.setBeneficioDetail(beneficioDetail);
                    // A single Local is assembled from the flattened local fields of the detail,
                    // so the locales section shows exactly this one item.
                    Local local = new Local();
                    local.setId(beneficioDetail.getIdLocal());
                    local.setNombreLocal(beneficioDetail.getNombreLocal());
                    local.setDireccionLocal(beneficioDetail.getDireccionLocal());
                    local.setTelefonoLocal(beneficioDetail.getTelefonoLocal());
                    local.setDistMts(beneficioDetail.getDistMtsLocal());
                    local.setLatitud(beneficioDetail.getLatitud());
                    local.setLongitud(beneficioDetail.getLongitud());
                    local.setIconoRubro(beneficioDetail.getIconoRubroComercio());

                    // The locales header is clickable only when getTotalLocales() is greater than
                    // 1; for example, with 3 locales a tap opens LocalesActivity titled with the
                    // business name, while with 1 or 0 the header gets a null listener.
                    View.OnClickListener onClickListener = beneficioDetail.getTotalLocales() > 1 ? new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), LocalesActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("beneficio_id", idBeneficio);
                            bundle.putString("activity_title", beneficioDetail.getNombreComercio());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } : null;

                    mAdapter.setHeaderData("Locales", onClickListener, BeneficioDetailFragmentEnumListAdapter.BeneficioDetailFragmentViewType.HEADER_LOCALES);
                    List<Local> locales = new ArrayList<>();
                    locales.add(local);
                    mAdapter.setLocalesData(locales);

                    // Passes the adapter the same id and title that the locales activity receives.
                    Bundle bundle = new Bundle();
                    bundle.putInt("beneficio_id", idBeneficio);
                    bundle.putString("activity_title", beneficioDetail.getNombreComercio());
                    mAdapter.setBundleData(bundle);

                }
                // Runs on every response that is not a failure or an error, even when
                // beneficioDetail is null.
                mListener.setDatosCanjeBeneficio(beneficioDetail);
            }
        }
    }

    public final class ColeccionesRequestListener implements RequestListener<RespuestaColecciones> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingProgress(false);
            showError(getMainView(), "Ocurrió un error al consultar las colecciones: " + spiceException.getLocalizedMessage(), R.string.snackbar_retry, clickListener);
        }

        @Override
        public void onRequestSuccess(RespuestaColecciones response) {
            onLoadingProgress(false);
            ListadoColeccion entidad = response.getEntidad();
            // Errors here show the same retry snackbar, which also resends the detail request.
            if (response.esFallido() || response.esError()) {
                String msg = ExceptionUtils.obtenerMensajeError(response, "Vuelva a intentarlo más tarde");
                showError(mRecyclerView, msg, R.string.snackbar_retry, clickListener);
            } else if (entidad != null && entidad.getLista() != null && entidad.getLista().size() > 0) {
                mAdapter.setHeaderData(getString(R.string.header_section_colecciones_home), null, BeneficioDetailFragmentEnumListAdapter.BeneficioDetailFragmentViewType.HEADER_COLECCIONES);
                mAdapter.setColeccionData(entidad.getLista());
            }
        }
    }

    /**
     * Must be implemented by the hosting activity, as onAttach enforces; the activity receives the
     * detail so it can use it outside this fragment.
     */
    public interface OnBeneficioLoadedListener {

        public void setDatosCanjeBeneficio(BeneficioDetail beneficio);
    }

}
