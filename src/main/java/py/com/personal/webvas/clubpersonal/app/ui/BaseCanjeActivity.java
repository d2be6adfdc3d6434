/*
 * Runs the redemption ("canje") flow for benefits, movies, events and prizes, sending each request
 * through the inherited RoboSpice manager and showing the outcome in an AlertDialog or an error
 * snackbar. For benefits, movies and events, a child activity returns the chosen item to
 * onActivityResult, which builds a DatosCanje (with coordinates when a location is known) and
 * either sends it at once or first asks the account utils for a token. The success listener then
 * builds the dialog layout chosen by tipoCanje from the matching selected item and the returned
 * CanjeBeneficio. For prizes, a subclass sets selectedPremio and may show the zone and local
 * spinners, which fill themselves from two list requests and toggle currentDialog's positive
 * button; the prize request then refreshes the user's data and sends an analytics event. All of
 * this shares mutable fields, so each selected item, datosCanje and currentDialog must be set
 * before the request or callback that reads it.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.client.CanjeBeneficioRequest;
import py.com.personal.webvas.clubpersonal.app.client.CanjePremioRequest;
import py.com.personal.webvas.clubpersonal.app.client.CapsRequest;
import py.com.personal.webvas.clubpersonal.app.client.DatosUsuarioPrefsRequest;
import py.com.personal.webvas.clubpersonal.app.client.ZonasRequest;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.model.CanjeBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.Cap;
import py.com.personal.webvas.clubpersonal.app.model.DatosCanje;
import py.com.personal.webvas.clubpersonal.app.model.DatosPremio;
import py.com.personal.webvas.clubpersonal.app.model.DatosUsuarioPrefs;
import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.Mensaje;
import py.com.personal.webvas.clubpersonal.app.model.MensajeCanje;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.model.Premio;
import py.com.personal.webvas.clubpersonal.app.model.Zona;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCanjeBeneficio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCanjePremio;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCaps;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaDatosUsuario;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaMensaje;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaZonas;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.spinner.CapAdapter;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.spinner.ZonaAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import py.com.personal.webvas.clubpersonal.app.utils.ExceptionUtils;

/**
 * Uses many inherited members, such as currentLocation, mAccountUtils, imageLoader,
 * getSpiceManager, showError and updateUserData, and stays a plain class so that subclasses
 * provide the screens that start the flow.
 */
public class BaseCanjeActivity extends BaseAuthActivity {

    private static final String TAG = "BaseCanjeActivity";

    /**
     * Dialog kinds: the value kept in tipoCanje picks which layout getCanjeDialogView inflates and
     * which selected item it reads.
     */
    public static final int TIPO_CANJE_BENEFICIO = 1;
    public static final int TIPO_CANJE_PELICULA = 2;
    public static final int TIPO_CANJE_EVENTO = 3;

    /**
     * Request codes that onActivityResult switches on, so the three values must stay distinct;
     * REQUEST_CODE_CANJE is also the callback id handed to the account utils.
     */
    protected static final int REQUEST_CODE_CANJE = 2;
    protected static final int REQUEST_CODE_CANJE_PELICULA = 3;
    protected static final int REQUEST_CODE_CANJE_EVENTO = 4;

    /**
     * Type strings written into DatosCanje so the backend can tell benefit, movie and event
     * redemptions apart.
     */
    public static final String TIPO_BENEFICIO = "BENEFICIO";
    public static final String TIPO_PELICULA = "PELICULA";
    public static final String TIPO_EVENTO = "EVENTO";

    /**
     * Set just before performCanjeRequest in each logged-in branch and read later by the success
     * listener, so a snackbar retry reuses whatever value it holds at that moment.
     */
    protected int tipoCanje = TIPO_CANJE_BENEFICIO;

    /**
     * Built in onCreate and shared by the benefit, movie and event dialogs; it stays null until
     * then.
     */
    private DisplayImageOptions options;

    /**
     * Filled from the response entity on a successful benefit redemption; every branch of
     * getCanjeDialogView reads its id for the code text.
     */
    protected CanjeBeneficio canjeBeneficio;
    /**
     * performCanjeRequest logs datosCanje.toString(), so it must be assigned before any call,
     * including retries through canjeClickListener.
     */
    protected DatosCanje datosCanje;
    protected DatosPremio datosPremio;
    /**
     * Only the item that matches tipoCanje is read when the dialog is built; the other selected
     * fields keep their old values.
     */
    protected Beneficio selectedBeneficio;
    protected PeliculaDetail selectedPelicula;
    protected EventoDetail selectedEvento;
    protected Premio selectedPremio;
    /**
     * Passed as the label of both prize analytics events; this class only reads it.
     */
    protected String nombreProducto;
    /**
     * Holds the cache key of the most recent request of any kind, since every perform method
     * overwrites it.
     */
    private String lastCacheKey;

    /**
     * Optional progress view registered by a subclass; when it is null, starting a redemption
     * shows a toast instead.
     */
    private View loadingCanjeView;

    /**
     * Retry action for the benefit error snackbar; it resends the current datosCanje without
     * rebuilding it.
     */
    final View.OnClickListener canjeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performCanjeRequest();
        }
    };

    /**
     * Retry action for the prize error snackbar; performCanjePremioRequest rebuilds DatosPremio
     * from the current selectedPremio and selectedCap.
     */
    final View.OnClickListener premioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performCanjePremioRequest();
        }
    };

    /**
     * Positive button of the prize success dialog: opens HistorialActivity in prize mode and
     * passes its title through the extras.
     */
    final DialogInterface.OnClickListener historialPremioClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent historialIntent = new Intent(BaseCanjeActivity.this, HistorialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tipo_historial", HistorialActivity.TIPO_HISTORIAL_PREMIOS);
            bundle.putString("activity_title", getString(R.string.title_activity_historial_premios));
            historialIntent.putExtras(bundle);
            startActivity(historialIntent);
        }
    };

    /**
     * Same as the prize listener above, but opens the history in benefit mode with the benefit
     * title.
     */
    final DialogInterface.OnClickListener historialBeneficioClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent historialIntent = new Intent(BaseCanjeActivity.this, HistorialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tipo_historial", HistorialActivity.TIPO_HISTORIAL_BENEFICIOS);
            bundle.putString("activity_title", getString(R.string.title_activity_historial_beneficios));
            historialIntent.putExtras(bundle);
            startActivity(historialIntent);
        }
    };

    /**
     * Read by both spinner listeners and CapsRequestListener through getButton, so a subclass must
     * assign the dialog it shows before those callbacks run.
     */
    protected AlertDialog currentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base setup, builds the shared image options: the placeholder covers empty
        // URIs, loading and failures; images are cached in memory and on disk, scaled exactly to
        // the view and decoded as RGB_565 (2 bytes per pixel against 4 for ARGB_8888); they fade
        // in over 300 ms when loaded from network or disk, but not from memory.
        super.onCreate(savedInstanceState);

        // Opciones para las imagenes
        options = new DisplayImageOptions.Builder()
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
     * Has no body here, so any action after a login must come from a subclass override.
     */
    @Override
    public void performLoggedInAction(int callbackMethod) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the three redemption codes are handled; any other request code is ignored after the
        // base class has seen it.
        switch (requestCode) {
            case REQUEST_CODE_CANJE:
                // Benefit result: data is read only when the child returns RESULT_OK; a null
                // parcelable leaves everything unchanged.
                if (resultCode == RESULT_OK) {
                    selectedBeneficio = data.getParcelableExtra("beneficio_object");
                    if (selectedBeneficio != null) {
                        // With a known location the six-argument DatosCanje adds latitude and
                        // longitude; otherwise the four-argument form is used. Benefits pass 0 as
                        // the fourth value, while movies and events pass their own id there.
                        if(currentLocation != null) {
                            datosCanje = new DatosCanje(
                                    selectedBeneficio.getId(),
                                    selectedBeneficio.getIdLocal(),
                                    TIPO_BENEFICIO,
                                    0,
                                    currentLocation.getLatitude(),
                                    currentLocation.getLongitude());
                        }
                        else
                            datosCanje = new DatosCanje(
                                    selectedBeneficio.getId(),
                                    selectedBeneficio.getIdLocal(),
                                    TIPO_BENEFICIO,
                                    0);


                        // If the user is logged in the request goes out now; otherwise the token
                        // request is started and datosCanje stays set for later.
                        if (CPApplication.isLogged) {
                            tipoCanje = TIPO_CANJE_BENEFICIO;
                            performCanjeRequest();
                        } else
                            mAccountUtils.getTokenForAccountCreateIfNeeded(REQUEST_CODE_CANJE);
                    }
                }
                break;
            case REQUEST_CODE_CANJE_PELICULA:
                // Movie result: a cancelled child activity leaves the fields untouched.
                if (resultCode != RESULT_OK) break;
                selectedPelicula = data.getParcelableExtra("detalle_pelicula");
                if (selectedPelicula != null) {
                    if(currentLocation != null) {
                        // The benefit id comes from the movie's getIdBeneficio, and the movie's
                        // own id goes in the fourth slot.
                        datosCanje = new DatosCanje(
                                selectedPelicula.getIdBeneficio(),
                                selectedPelicula.getIdLocal(),
                                TIPO_PELICULA,
                                selectedPelicula.getId(),
                                currentLocation.getLatitude(),
                                currentLocation.getLongitude());
                    }
                    else
                        datosCanje = new DatosCanje(
                                selectedPelicula.getIdBeneficio(),
                                selectedPelicula.getIdLocal(),
                                TIPO_PELICULA,
                                selectedPelicula.getId());
                    // The token path passes REQUEST_CODE_CANJE here too, the same callback id as
                    // the benefit branch.
                    if (CPApplication.isLogged) {
                        tipoCanje = TIPO_CANJE_PELICULA;
                        performCanjeRequest();
                    } else
                        mAccountUtils.getTokenForAccountCreateIfNeeded(REQUEST_CODE_CANJE);
                }
                break;
            case REQUEST_CODE_CANJE_EVENTO:
                if (resultCode != RESULT_OK) break;
                // Event result: the local id comes from getIdLocalPDV, and the event's id goes in
                // the fourth slot.
                selectedEvento = data.getParcelableExtra("evento_object");
                if (selectedEvento != null) {
                    if(currentLocation != null) {
                        datosCanje = new DatosCanje(
                                selectedEvento.getIdBeneficio(),
                                selectedEvento.getIdLocalPDV(),
                                TIPO_EVENTO,
                                selectedEvento.getId(),
                                currentLocation.getLatitude(),
                                currentLocation.getLongitude());
                    }
                    else
                        datosCanje = new DatosCanje(
                                selectedEvento.getIdBeneficio(),
                                selectedEvento.getIdLocalPDV(),
                                TIPO_EVENTO,
                                selectedEvento.getId());

                    if (CPApplication.isLogged) {
                        tipoCanje = TIPO_CANJE_EVENTO;
                        performCanjeRequest();
                    } else
                        mAccountUtils.getTokenForAccountCreateIfNeeded(REQUEST_CODE_CANJE);
                }
                break;
        }
    }

    /**
     * Exposes the optional progress view that onLoadingCanjeProgress shows and hides.
     */
    public View getLoadingCanjeView() {
        return loadingCanjeView;
    }

    public void setLoadingCanjeView(View loadingCanjeView) {
        this.loadingCanjeView = loadingCanjeView;
    }

    /**
     * Inflates and fills the success layout for the given kind; any other value returns null. It
     * reads canjeBeneficio and the matching selected item, so it runs only after a successful
     * response has set them.
     */
    private View getCanjeDialogView(int tipoDialog) {
        View view = null;

        switch (tipoDialog) {
            case TIPO_CANJE_BENEFICIO: {
                view = LayoutInflater.from(this).inflate(R.layout.dialog_canje, null);
                RelativeLayout infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
                TextView nombreComercio = (TextView) view.findViewById(R.id.nombreComercioText);
                TextView distanciaLocal = (TextView) view.findViewById(R.id.distanciaLocalText);
                TextView tipoBeneficio = (TextView) view.findViewById(R.id.tipoBeneficioText);
                TextView codigoCanje = (TextView) view.findViewById(R.id.codigoCanje);
                ImageView iconoRubro = (ImageView) view.findViewById(R.id.iconoRubroImage);
                ImageView fotoBeneficio = (ImageView) view.findViewById(R.id.fotoBeneficioImage);

                nombreComercio.setText(selectedBeneficio.getNombreComercio());
                distanciaLocal.setText(ClubUtils.getDist(selectedBeneficio.getDistMts()));
                tipoBeneficio.setText(selectedBeneficio.getTipoBeneficio());
                // The layout's own text is used as the format pattern; for example a pattern of
                // "Code %s" with id 123 displays "Code 123".
                codigoCanje.setText(String.format(codigoCanje.getText().toString(), canjeBeneficio.getIdBeneficioCanje()));

                // The sector icon prefers a name, mapped through the ClubIcons enum to a drawable,
                // over a URL; a name that matches no enum constant makes valueOf throw
                // IllegalArgumentException, and with neither name nor URL the view keeps its
                // layout image.
                Imagen iconoRubroImagen = selectedBeneficio.getIconoRubro();
                if (iconoRubroImagen != null) {
                    if (iconoRubroImagen.getNombre() != null && !iconoRubroImagen.getNombre().isEmpty())
                        iconoRubro.setImageDrawable(getResources().getDrawable(ClubIcons.valueOf(iconoRubroImagen.getNombre()).getIconResource()));
                    else if (iconoRubroImagen.getUrl() != null && !iconoRubroImagen.getUrl().isEmpty())
                        imageLoader.displayImage(iconoRubroImagen.getUrl(), iconoRubro, options);
                }

                List<Imagen> imagenesBeneficio = selectedBeneficio.getImagenesBeneficio();

                // A null or empty image list is replaced by one blank Imagen, so that get(0) below
                // always has an element.
                if (imagenesBeneficio == null || imagenesBeneficio.size() <= 0) {
                    imagenesBeneficio = new ArrayList<>();
                    imagenesBeneficio.add(new Imagen("", ""));
                }

                // Only the first image is shown, after ClubUtils rewrites its URL; the listener
                // logs the reason if loading fails.
                String url = ClubUtils.getParsedUrl(imagenesBeneficio.get(0).getUrl(), this);
                imageLoader.displayImage(url, fotoBeneficio, options, imageLoadingListener);

                break;
            }
            case TIPO_CANJE_PELICULA: {
                view = LayoutInflater.from(this).inflate(R.layout.dialog_canje_pelicula, null);
                TextView nombrePelicula = (TextView) view.findViewById(R.id.nombrePeliculaText);
                TextView proximaFuncion = (TextView) view.findViewById(R.id.proximaFuncionText);
                TextView codigoCanje = (TextView) view.findViewById(R.id.codigoCanje);
                ImageView fotoPelicula = (ImageView) view.findViewById(R.id.afichePeliculaImage);

                nombrePelicula.setText(selectedPelicula.getNombre());
                // The field named for the next showing is filled with the local's name.
                proximaFuncion.setText(selectedPelicula.getNombreLocal());
                codigoCanje.setText(String.format(codigoCanje.getText().toString(), canjeBeneficio.getIdBeneficioCanje()));

                List<Imagen> imagenes = selectedPelicula.getImagenes();
                if (imagenes == null || imagenes.size() <= 0) {
                    imagenes = new ArrayList<>();
                    imagenes.add(new Imagen("", ""));
                }
                String url = ClubUtils.getParsedUrl(imagenes.get(0).getUrl(), this);
                imageLoader.displayImage(url, fotoPelicula, options, imageLoadingListener);

                break;
            }
            case TIPO_CANJE_EVENTO: {
                view = LayoutInflater.from(this).inflate(R.layout.dialog_canje_evento, null);
                TextView nombreEvento = (TextView) view.findViewById(R.id.nombreEventoText);
                TextView localEvento = (TextView) view.findViewById(R.id.localEventoText);
                TextView fechaEvento = (TextView) view.findViewById(R.id.fechaEventoText);
                TextView tipoBeneficio = (TextView) view.findViewById(R.id.tipoBeneficioText);
                TextView codigoCanje = (TextView) view.findViewById(R.id.codigoCanje);
                ImageView iconoRubro = (ImageView) view.findViewById(R.id.iconoRubroImage);
                ImageView fotoEvento = (ImageView) view.findViewById(R.id.fotoEventoImage);

                nombreEvento.setText(selectedEvento.getNombre());
                // Shows type and local joined by a comma, for example "Concert, Main Hall".
                localEvento.setText(selectedEvento.getTipoEvento() + ", " + selectedEvento.getNombreLocal());
                // INVISIBLE hides the date but keeps its space in the layout, unlike GONE.
                fechaEvento.setVisibility(View.INVISIBLE);
                tipoBeneficio.setText(selectedEvento.getTipoBeneficio());
                codigoCanje.setText(String.format(codigoCanje.getText().toString(), canjeBeneficio.getIdBeneficioCanje()));

                Imagen iconoRubroImagen = selectedEvento.getIconoRubro();
                if (iconoRubroImagen != null) {
                    if (iconoRubroImagen.getNombre() != null && !iconoRubroImagen.getNombre().isEmpty())
                        iconoRubro.setImageDrawable(getResources().getDrawable(ClubIcons.valueOf(iconoRubroImagen.getNombre()).getIconResource()));
                    else if (iconoRubroImagen.getUrl() != null && !iconoRubroImagen.getUrl().isEmpty())
                        imageLoader.displayImage(iconoRubroImagen.getUrl(), iconoRubro, options);
                }

                List<Imagen> imagenes = selectedEvento.getImagenes();
                if (imagenes == null || imagenes.size() <= 0) {
                    imagenes = new ArrayList<>();
                    imagenes.add(new Imagen("", ""));
                }
                String url = ClubUtils.getParsedUrl(imagenes.get(0).getUrl(), this);
                imageLoader.displayImage(url, fotoEvento, options, imageLoadingListener);

                break;
            }
        }

        return view;
    }

    /**
     * Builds the prize success view; a non-null mensaje takes priority, so resId only applies when
     * mensaje is null.
     */
    protected View getCanjePremioDialogView(Premio premio, int resId, String mensaje) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_canje_premio, null);
        TextView mensajeCanje = (TextView) view.findViewById(R.id.mensaje_text);
        TextView nombrePremio = (TextView) view.findViewById(R.id.nombrePremioText);
        TextView puntosPremio = (TextView) view.findViewById(R.id.puntosText);
        ImageView imagenPremio = (ImageView) view.findViewById(R.id.premioImage);

        if (mensaje != null)
            mensajeCanje.setText(mensaje);
        else
            mensajeCanje.setText(resId);

        nombrePremio.setText(premio.getDescripcion());
        // Points are shown with a suffix, for example 500 becomes "500 pts".
        puntosPremio.setText(premio.getPuntos() + " pts");

        // Builds a local options object with the same settings as the shared field.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        // The prize image URL is passed straight to the loader, without ClubUtils.getParsedUrl.
        imageLoader.displayImage(premio.getUrlImagen(), imagenPremio, options, imageLoadingListener);

        return view;
    }

    /**
     * Copied from selectedPremio when the prize request is sent, and read by trackCanjePersonal
     * once the response arrives.
     */
    private String tipo;

    /**
     * The spinners belong to the most recently inflated zone dialog; the list callbacks set their
     * adapters later.
     */
    private Spinner zonas;
    private Spinner caps;
    /**
     * Both lists hold a sentinel with id -1 at index 0, so spinner positions map directly to list
     * indexes.
     */
    protected List<Zona> zonasList;
    protected List<Cap> capsList;
    /**
     * Stays null until the user picks a real local, and is passed as is into DatosPremio.
     */
    protected Integer selectedCap;

    /**
     * A tangible premio is picked up at a local, so it waits for one to be chosen.
     */
    protected boolean premioSinLocal() {
        // True only when a prize is selected, its type equals "tangible" ignoring case and no
        // local has been picked yet; an intangible prize never counts.
        return selectedPremio != null && selectedPremio.getTipo().equalsIgnoreCase("tangible") && selectedCap == null;
    }

    /**
     * Clears any earlier local and starts the zone request before inflating; the answer arrives on
     * the main thread after this view is returned, by which time the spinner fields below have
     * been assigned.
     */
    protected View getCanjePremioZonasDialogView(Premio premio) {
        selectedCap = null;
        performZonasRequest();

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_canje_premio_zona, null);
        zonas = (Spinner) view.findViewById(R.id.zona_spinner);
        caps = (Spinner) view.findViewById(R.id.cap_spinner);

        zonas.setPrompt("Elegí la zona");
        zonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes zonasList, whose first entry is the -1 sentinel.
                int zonaId = zonasList.get(position).getId();

                // The sentinel disables the confirm button; a real zone starts the request for its
                // locals, whose listener replaces the local spinner's adapter.
                if (zonaId == -1)
                    currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                else
                    performCapsRequest(zonaId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        caps.setPrompt("Elegí el local");
        caps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same sentinel rule for locals: -1 disables confirmation, while a real local is
                // stored in selectedCap and enables it.
                int locationId = capsList.get(position).getId();

                if (locationId == -1)
                    currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                else {
                    selectedCap = capsList.get(position).getId();
                    currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    /**
     * Shows progress, reads the sharing preference (false when unset), logs and sends the benefit
     * request; the listener then hides progress and shows either the dialog or an error.
     */
    protected void performCanjeRequest() {
        onLoadingCanjeProgress(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean shareFacebook = prefs.getBoolean("share_facebook_key", false);

        Log.d(TAG, "Canje Beneficio data: " + datosCanje.toString());
        CanjeBeneficioRequest request = new CanjeBeneficioRequest(datosCanje, shareFacebook);
        lastCacheKey = request.createCacheKey();
        // Cached results under this key expire after 20000 ms, that is 20 seconds; the same value
        // is used by every request in this class.
        getSpiceManager().execute(request, lastCacheKey, 20000L, new CanjeBeneficioRequestListener());
    }

    protected void performCanjePremioRequest() {
        onLoadingCanjeProgress(true);

        // selectedPremio must be set here; for an intangible prize selectedCap may still be null.
        datosPremio = new DatosPremio(selectedPremio.getIdPremio(), selectedCap);
        tipo = selectedPremio.getTipo();

        Log.d(TAG, "Canje Premio data: " + datosPremio.toString());
        CanjePremioRequest request = new CanjePremioRequest(datosPremio);
        lastCacheKey = request.createCacheKey();
        getSpiceManager().execute(request, lastCacheKey, 20000L, new CanjePremioRequestListener());
    }

    protected void performZonasRequest() {
        // Lists zones; CapsRequest below takes the same two leading arguments, followed by a zone
        // id or by coordinates.
        ZonasRequest request = new ZonasRequest(1, 10);
        lastCacheKey = request.createCacheKey();
        getSpiceManager().execute(request, lastCacheKey, 20000L, new ZonasRequestListener());
    }

    protected void performCapsRequest(int zonaId) {
        CapsRequest request = new CapsRequest(1, 10, zonaId);
        lastCacheKey = request.createCacheKey();
        getSpiceManager().execute(request, lastCacheKey, 20000L, new CapsRequestListener());
    }

    /**
     * Overload that looks up locals by coordinates instead of by zone; it uses the same listener,
     * so the local spinner must already exist.
     */
    protected void performCapsRequest(double latitude, double longitude) {
        CapsRequest request = new CapsRequest(1, 10, latitude, longitude);
        lastCacheKey = request.createCacheKey();
        getSpiceManager().execute(request, lastCacheKey, 20000L, new CapsRequestListener());
    }

    /**
     * Sends the location only for the "CANJE" label and only when currentLocation is set; every
     * other case sends nothing.
     */
    private void performUsuarioTrackingRequest(String label) {
        // Sin ubicación conocida no hay nada que registrar
        if (label.equals("CANJE") && currentLocation != null) {
            DatosUsuarioPrefs datosUsuarioPrefs = new DatosUsuarioPrefs(currentLocation.getLatitude(), currentLocation.getLongitude(), label);

            DatosUsuarioPrefsRequest request = new DatosUsuarioPrefsRequest(datosUsuarioPrefs);
            lastCacheKey = request.createCacheKey();
            getSpiceManager().execute(request, lastCacheKey, 20000L, new DatosUsuarioPrefsRequestListener());
        }
    }


    /**
     * Handles the benefit, movie and event redemption answer on the main thread.
     */
    public final class CanjeBeneficioRequestListener implements RequestListener<RespuestaCanjeBeneficio> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingCanjeProgress(false);
            // A transport failure shows its message without a retry action.
            showError(getCoordinatorView(), "Ocurrió un error al realizar el canje: " + spiceException.getLocalizedMessage(), null, null);

        }

        @Override
        public void onRequestSuccess(RespuestaCanjeBeneficio respuestaCanjeBeneficio) {
            onLoadingCanjeProgress(false);

            // An expired token invalidates the auth token with REQUEST_CODE_CANJE as callback id
            // and stops, so neither a dialog nor an error is shown.
            if (ExceptionUtils.accessTokenHaExpirado(respuestaCanjeBeneficio)) {
                mAccountUtils.invalidateAuthToken(REQUEST_CODE_CANJE);
                return;
            }

            // Success means neither the failed nor the error flag is set; any other answer shows
            // the server message, or the default text, with a retry action.
            if (!respuestaCanjeBeneficio.esFallido() && !respuestaCanjeBeneficio.esError()) {
                Log.d(TAG, "Resultado Canje: " + respuestaCanjeBeneficio.toString());
                canjeBeneficio = respuestaCanjeBeneficio.getEntidad();

                // A successful answer with no entity shows nothing and sends no tracking.
                if (canjeBeneficio != null) {
                    View canjeDialogView = getCanjeDialogView(tipoCanje);

                    new AlertDialog.Builder(BaseCanjeActivity.this)
                            .setView(canjeDialogView)
                            .setTitle(R.string.dialog_canje_exitoso_title)
                            .setPositiveButton(R.string.dialog_historial_positive, historialBeneficioClickListener)
                            .setNegativeButton(R.string.dialog_historial_negative, null)
                            .show();

                    // Location tracking is sent only after a redemption whose dialog was shown.
                    performUsuarioTrackingRequest("CANJE");
                }
            } else {
                Log.d(TAG, respuestaCanjeBeneficio.toString());
                String errorMsg = ExceptionUtils.obtenerMensajeError(respuestaCanjeBeneficio, "Vuelva a intentarlo más tarde");
                showError(getCoordinatorView(), errorMsg, R.string.snackbar_retry, canjeClickListener);
            }
        }
    }

    /**
     * Handles the prize redemption answer on the main thread.
     */
    public final class CanjePremioRequestListener implements RequestListener<RespuestaCanjePremio> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            onLoadingCanjeProgress(false);
            showError(getCoordinatorView(), "Ocurrió un error al realizar el canje: " + spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaCanjePremio respuestaCanjePremio) {
            onLoadingCanjeProgress(false);

            if (ExceptionUtils.accessTokenHaExpirado(respuestaCanjePremio)) {
                // On token expiry the prize callback id is used, so the invalidation is tied to
                // the prize flow rather than the benefit one.
                mAccountUtils.invalidateAuthToken(CALLBACK_METHOD_CANJE_PREMIO);
                return;
            }

            if (!respuestaCanjePremio.esFallido() && !respuestaCanjePremio.esError()) {
                MensajeCanje canjePremio = respuestaCanjePremio.getEntidad();
                String mensaje = null;
                // Message choice: status 0 with a message other than "OK" (any case) passes that
                // server text, and getCanjePremioDialogView shows it instead of the resource;
                // status 0 with "ok", any other status or a null entity show the default success
                // string.
                int resId = R.string.dialog_canje_exitoso_message;
                if (canjePremio != null) {
                    if (canjePremio.getStatus() == 0 && !canjePremio.getMensaje().equalsIgnoreCase("OK")) {
                        mensaje = canjePremio.getMensaje();
                        resId = R.string.dialog_canje_exitoso_tangible_message;
                    } else
                        resId = R.string.dialog_canje_exitoso_message;
                }

                // The dialog describes selectedPremio, not the response, so that field must still
                // hold the redeemed prize.
                View canjePremioDialogView = getCanjePremioDialogView(selectedPremio, resId, mensaje);

                new AlertDialog.Builder(BaseCanjeActivity.this)
                        .setView(canjePremioDialogView)
                        .setTitle(R.string.dialog_canje_exitoso_title)
                        .setPositiveButton(R.string.dialog_historial_positive, historialPremioClickListener)
                        .setNegativeButton(R.string.dialog_historial_negative, null)
                        .show();

                // Points change after a prize is redeemed, so the user data is refreshed here,
                // past the copy the user-data request keeps in its cache.
                getSpiceManager().removeDataFromCache(RespuestaDatosUsuario.class);
                updateUserData(); //Actualizar los puntos del usuario
                // Sends the analytics event chosen by the tipo saved when the request was made.
                trackCanjePersonal();
            } else {
                String errorMsg = ExceptionUtils.obtenerMensajeError(respuestaCanjePremio, "Vuelva a intentarlo más tarde");
                showError(getCoordinatorView(), errorMsg, R.string.snackbar_retry, premioClickListener);
            }
        }
    }

    /**
     * Logs the outcome of the location tracking call and never shows anything to the user.
     */
    public final class DatosUsuarioPrefsRequestListener implements RequestListener<RespuestaMensaje> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Ocurrió un error al registrar el tracking de usuario: " + spiceException.getLocalizedMessage());
        }

        @Override
        public void onRequestSuccess(RespuestaMensaje respuestaMensaje) {
            if (ExceptionUtils.accessTokenHaExpirado(respuestaMensaje)) {
                // Invalidates the token and stops; the tracking call is not retried.
                mAccountUtils.invalidateAuthToken(0);
                return;
            }

            if (!respuestaMensaje.esFallido() && !respuestaMensaje.esError()) {
                Mensaje mensaje = respuestaMensaje.getEntidad();

                // Logged as a success only when the code is 0 and the message equals "ok" ignoring
                // case.
                if (mensaje.getCodigo() == 0 && mensaje.getMensaje().equalsIgnoreCase("ok"))
                    Log.i(TAG, "Se registró la localización del usuario exitosamente");
                else
                    Log.e(TAG, "No se pudo registrar la localización del usuario: " + "Código = " + mensaje.getCodigo() + " Mensaje = " + mensaje.getMensaje());

            } else {
                String errorMsg = ExceptionUtils.obtenerMensajeError(respuestaMensaje, "Vuelva a intentarlo más tarde");
                Log.e(TAG, "No se pudo registrar la localización del usuario: " + errorMsg);
            }
        }
    }

    /**
     * Fills the zone spinner once the zone list arrives.
     */
    public final class ZonasRequestListener implements RequestListener<RespuestaZonas> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showError(getCoordinatorView(), "Ocurrió un error al consultar las zonas disponibles" + spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaZonas respuesta) {
            //Si el servicio devolvió error, mostrarlo
            if (respuesta.esFallido() || respuesta.esError()) {
                String errorMsg = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(getCoordinatorView(), errorMsg, null, null);
                return;
            }

            // The -1 sentinel is placed first and the server zones follow in order; for example 3
            // zones give a 4-entry list in which position 1 is the first zone. A null list leaves
            // the spinner unchanged.
            if (respuesta.getEntidad().getLista() != null) {
                zonasList = new ArrayList<Zona>();
                Zona zonaVacia = new Zona(-1, "Selecciona una región");
                zonasList.add(zonaVacia);
                zonasList.addAll(respuesta.getEntidad().getLista());
                // The adapter receives a copy, so the adapter and zonasList are separate lists
                // with the same order.
                zonas.setAdapter(new ZonaAdapter(BaseCanjeActivity.this, android.R.layout.simple_spinner_item,
                        new ArrayList<Zona>(zonasList)));
            }
        }
    }

    /**
     * Fills the local spinner once the locals of a zone, or of a coordinate pair, arrive.
     */
    public final class CapsRequestListener implements RequestListener<RespuestaCaps> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showError(getCoordinatorView(), "Ocurrió un error al consultar los centros de atención disponibles" + spiceException.getLocalizedMessage(), null, null);
        }

        @Override
        public void onRequestSuccess(RespuestaCaps respuesta) {
            //Si el servicio devolvió error, mostrarlo
            if (respuesta.esFallido() || respuesta.esError()) {
                String errorMsg = ExceptionUtils.obtenerMensajeError(respuesta, "Vuelva a intentarlo más tarde");
                showError(getCoordinatorView(), errorMsg, null, null);
                return;
            }

            if (respuesta.getEntidad().getLista() != null) {
                capsList = new ArrayList<Cap>();
                // The -1 sentinel comes first, so position 0 never sets selectedCap.
                Cap capVacio = new Cap(-1, -1, "Selecciona un local...", 0.0d, 0.0d);
                capsList.add(capVacio);
                capsList.addAll(respuesta.getEntidad().getLista());
                caps.setAdapter(new CapAdapter(BaseCanjeActivity.this, android.R.layout.simple_spinner_item,
                        new ArrayList<Cap>(capsList)));
            }
            // Enables confirmation after any successful answer, including one whose list was null.
            currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    /**
     * true shows the progress view or, if none is registered, a short toast; false only hides the
     * view, since a toast cannot be dismissed here.
     */
    private void onLoadingCanjeProgress(boolean status) {
        if (status) {
            if (getLoadingCanjeView() != null)
                getLoadingCanjeView().setVisibility(View.VISIBLE);
            else
                Toast.makeText(this, "Realizando canje...", Toast.LENGTH_SHORT).show();
        } else {
            if (getLoadingCanjeView() != null)
                getLoadingCanjeView().setVisibility(View.GONE);
        }
    }

    /**
     * Matches the type exactly and case-sensitively, so "Tangible" or any other value sends no
     * event; a null type returns at once.
     */
    private void trackCanjePersonal() {
        if (tipo == null) return;

        if (tipo.equals("intangible"))
            trackCanjePersonalIntangible();
        else if (tipo.equals("tangible"))
            trackCanjePersonalTangible();
    }

    private void trackCanjePersonalTangible() {
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.CANJE_PERSONAL_TANGIBLE, nombreProducto);
    }

    private void trackCanjePersonalIntangible() {
        CPGoogleAnalytics.trackEvent(getApplication(), CPGoogleEvent.Type.CANJE_PERSONAL_INTANGIBLE, nombreProducto);
    }

    /**
     * Shared by every image shown in the dialogs; only failures do anything, and they are logged
     * with a short text for the failure type.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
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

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    };
}
