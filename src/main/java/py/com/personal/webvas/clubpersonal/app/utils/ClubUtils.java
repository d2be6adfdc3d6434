/*
 * Collects the app's shared constants and stateless helpers: argument key strings, server and
 * external URL templates, paging sizes, home-section positions and location tuning values. The
 * helpers turn distances, dates and remaining time into Spanish display text. They also build
 * density-specific image URLs from the current Activity's display metrics, and create header sets
 * for plain and OAuth-authorised requests. getEntity converts the untyped entity of a Respuesta
 * into a model class through one ObjectMapper kept in a static field. The authorised header
 * builders read the token from CPApplication at call time, so each request carries whatever token
 * is current when it is built.
 */
package py.com.personal.webvas.clubpersonal.app.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.escape.CharEscapers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.response.Respuesta;

/**
 * Holds only static members; final keeps it from being subclassed.
 */
public final class ClubUtils {

    /**
     * Argument keys: each value is the string under which one value is stored and read back, so
     * sender and receiver must use the same constant.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    public static final String ARG_FRAGMENT_POSITION = "fragment_position";

    public final static String ARG_ACTIVITY_TITLE = "activity_title";

    public final static String ARG_TAB_ID = "tab_id";
    public final static String ARG_RUBRO_ID = "current_category";
    public final static String ARG_COMERCIO_ID = "comercio_id";
    public final static String ARG_COMERCIO_NAME = "nombre_comercio";
    public final static String ARG_EVENTO_ID = "evento_id";
    public final static String ARG_COLECCION_ID = "coleccion_id";
    public final static String ARG_PELICULA_ID = "pelicula_id";

    public final static String ARG_LOCAL_ID = "local_id";
    public final static String ARG_APP_START = "app_start";
    public final static String ARG_DIALOG_CHECKBOXTEXT = "dialog_checkbox_text";
    public final static String ARG_DIALOG_CHECKBOXID = "dialog_checkbox_id";
    public final static String ARG_DIALOG_CHECKBOXPREFS = "dialog_checkbox_prefs";

    public final static String ARG_BENEFICIOS_LIST = "listado_beneficios";
    public final static String ARG_BENEFICIOS_PROXIMOS = "beneficios_proximos";
    public final static String ARG_BENEFICIOS_DESTACADOS = "beneficios_destacados";
    public final static String ARG_COMERCIOS_LIST = "listado_comercios";
    public final static String ARG_COLECCION_LIST = "listado_colecciones";
    public final static String ARG_EVENTO_LIST = "listado_eventos";
    public final static String ARG_PELICULAS_LIST = "listado_peliculas";
    public final static String ARG_LOCALES_LIST = "listado_locales";

    public final static String ARG_BENEFICIO_POSITION = "beneficio_seleccionado";
    public final static String ARG_EVENTO_POSITION = "evento_seleccionado";
    public final static String ARG_PELICULA_POSITION = "pelicula_seleccionada";
    public final static String ARG_IMAGE_POSITION = "imagen_seleccionada";


    public final static String ARG_BENEFICIO_ID = "beneficio_id";
    public final static String ARG_COMERCIO_TYPE = "comercio_type";
    public final static String ARG_BENEFICIO_TYPE = "tipo_beneficio";

    public final static String ARG_BENEFICIO_DETAIL = "detalle_beneficio";
    public final static String ARG_COMERCIO_DETAIL = "detalle_comercio";
    public final static String ARG_LOCAL_DETAIL = "detalle_local";
    public final static String ARG_COLECCION_DETAIL = "detalle_coleccion";
    /**
     * Same string as ARG_EVENTO below, so writing both into one argument set keeps only the value
     * written last.
     */
    public final static String ARG_EVENTO_DETAIL = "evento_object";
    public final static String ARG_EVENTO_FETCH = "evento_fetch";
    public final static String ARG_PELICULA_DETAIL = "detalle_pelicula";
    public final static String ARG_RUBRO_DETAIL = "detalle_rubro";

    public final static String ARG_EVENTO = "evento_object";
    public final static String ARG_COMERCIO = "comercio_object";
    public final static String ARG_RUBRO = "rubro_object";
    public final static String ARG_COLECCION = "coleccion_object";
    public final static String ARG_BENEFICIO = "beneficio_object";
    public final static String ARG_PELICULA = "pelicula_object";

    public final static String ARG_BOOLEAN_RUBRO = "boolean_rubro";
    public final static String ARG_BOOLEAN_EVENTO = "boolean_evento";
    public final static String ARG_BOOLEAN_PELICULA = "boolean_pelicula";

    public final static String ARG_BOOLEAN_COMERCIO = "boolean_comercio";
    public final static String ARG_BOOLEAN_BENEFICIO = "boolean_beneficio";
    public final static String ARG_BOOLEAN_COLECCION = "boolean_coleccion";

    public final static String ARG_LOCAL_EVENTO = "is_evento";

    public final static String ARG_SELECTED_TAB = "tab_selected";
    public final static String ARG_QUERY_STRING = "query_string";
    public final static String ARG_SOURCE = "_SOURCE_";

    public final static String ARG_DIALOG_TITLE = "dialog_title";
    public final static String ARG_DIALOG_MESSAGE = "dialog_message";
    public final static String ARG_DIALOG_MESSAGE_STRING = "dialog_message_string";
    public final static String ARG_DIALOG_VIEW = "dialog_view";
    public final static String ARG_DIALOG_POSBUTTON = "dialog_pos_button";
    public final static String ARG_DIALOG_NEGBUTTON = "dialog_neg_button";
    public final static String ARG_DIALOG_NEUBUTTON = "dialog_neu_button";
    public final static String ARG_DIALOG_LOADING = "dialog_loading";

    public final static String ARG_LOCAL_PDV = "is_evento_pdv";
    public final static String ARG_LOCAL_PELICULA = "is_pelicula";

    public final static String ARG_PREMIOS_OPCION = "premio_opcion";
    public final static String ARG_PREMIOS_TIPO = "premio_tipo";
    public final static String ARG_PREMIOS_PUNTOS = "premio_puntos";
    public final static String ARG_IS_LOGGED = "is_logged";

    public final static String ARG_TIPO_HISTORIAL = "tipo_historial";

    public final static String ARG_IMAGE_LIST = "lista_imagenes";
    // Base Url
    // The system property club.server (e.g. "http://127.0.0.1:8080") replaces scheme and host.
    public final static String BASE_URL = System.getProperty("club.server", "https://www.provider.example") + "/club/v2/";
    /**
     * Read from the same system property as BASE_URL, once when the class loads, so images come
     * from the same host but without the /club/v2/ path; getParsedUrl appends each image path to
     * it.
     */
    public final static String IMAGE_BASE_URL = System.getProperty("club.server", "https://www.provider.example");

    // Filtros
    public final static String QUERY_PARAM_FILTRO = "&filtro=%s";
    /**
     * Set together with APP_ORIGIN_VALUE by each of the three header builders below.
     */
    public final static String APP_ORIGIN_HEADER = "X-AppOrigen";
    public final static String APP_ORIGIN_VALUE = "APP-AND";
	
	// Configuracion Preferencias
    public static final String PREFS_NAME = "ClubPreferencesFile";
    public static final String APP_FACEBOOK_TOKEN = "X-FacebookToken";

    // Resultados paginados
    public static final int REGISTROS_INICIO = 1;
    public static final int REGISTROS_CANT = 10;
    public static final int REGISTROS_CANT_HOME = 6;
    public static final int REGISTROS_CANT_HOME_DESTACADO = 5;
    public static final int REGISTROS_CANT_HOME_PREMIOS = 3;

    // Home Sections Position
    public static final int SECCION_INICIO = 0;
    public static final int SECCION_EXPLORAR = 1;
    public static final int SECCION_CERCANOS = 2;
    public static final int SECCION_BENEFICIOS = 3;
    public static final int SECCION_CINES = 4;
    public static final int SECCION_EVENTOS = 5;
    public static final int SECCION_PREMIOS = 6;
    /**
     * No section uses position 7, so these values are not a dense 0..n range.
     */
    public static final int SECCION_CONFIGURACION = 8;
    public static final int SECCION_COMPARTIR = 9;

    // Location
    public static final float GEOFENCE_RADIUS = 2000;
    public static final float SUFFICIENT_ACCURACY = 30;
    /**
     * Same span as EXPIRATION_DURATION_IN_SECONDS (10000 ms = 10 s); change both together.
     */
    public static final long EXPIRATION_DURATION_IN_MILLISECONDS = 10000;
    public static final int EXPIRATION_DURATION_IN_SECONDS = 10;

    // Location Intervals
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 2000;
    /**
     * The fast ceiling is half the 2000 ms update interval; the _IN_SECONDS constants below
     * restate both values in seconds and must stay in step with them.
     */
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 1000;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 2;
    public static final int FAST_CEILING_IN_SECONDS = 1;
    public static final int SMALLEST_DISPLACEMENT_IN_METERS = 10;

    // Map Static Url
    public final static String MAPS_STATIC_URL = "http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false";
    /**
     * MAPS_STATIC_URL above takes five format arguments in order: key, latitude, longitude, then
     * latitude and longitude again for the marker. Here %s is the video id, as in
     * YOUTUBE_VIDEO_URL.
     */
    public final static String YOUTUBE_THUMB_URL = "http://img.youtube.com/vi/%s/0.jpg";
    public final static String YOUTUBE_VIDEO_URL = "http://www.youtube.com/watch?v=%s";
	
    // Play Store URL
    public final static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * A package name suited to appending to PLAY_STORE_URL, which ends in "id=".
     */
    public final static String OLD_CLUB_PACKAGE = "com.personalpy.clubpersonal";
    /**
     * Factor between the _IN_SECONDS and _IN_MILLISECONDS constants, e.g. 10 * 1000 = 10000.
     */
    public final static int MILLISECONDS_PER_SECOND = 1000;

    // Tipo de Local
    public final static String TIPO_LOCAL_COMERCIO = "COMERCIO";
    public final static String TIPO_LOCAL_CINE = "CINE";
    public final static String TIPO_LOCAL_EVENTO = "EVENTO";

    // params
    public static final long TIMEOUT_DURATION = 20000;// 20 segundos

    /**
     * Latitude comes first, as the LatLng constructor takes it.
     */
    public static final LatLng ASUNCION_LATLNG = new LatLng(-25.282197, -57.6351);
    /**
     * A new String instance rather than the interned literal, so compare it with equals or
     * isEmpty; == against "" is false.
     */
    public static final String EMPTY_STRING = new String();


    public final static int CANTIDAD_MAX_CANJES = 2;

    /**
     * Formats through the latitude_longitude string resource, passing latitude then longitude; a
     * null Location gives EMPTY_STRING.
     */
    public static String getLatLng(Context context, Location loc) {
        return loc != null ? context.getString(R.string.latitude_longitude, loc.getLatitude(), loc.getLongitude()) : ClubUtils.EMPTY_STRING;
    }

    /**
     * Rounds to two decimals in metres and switches to kilometres above 1000 m. Example: 1234.567
     * becomes 1234.57, then round(123.457) = 123 gives 1.23 and the text " a 1.23 km de acá".
     * Exactly 1000 stays in metres as " a 1000.0 m de acá"; null gives EMPTY_STRING.
     */
    public static String getDist(Double meters) {
        String unit = null;
        Double value = null;
        if (meters != null) {
            value = Math.round(meters * 100.0) / 100.0;
            unit = " m de acá";

            if (value > 1000) {
                // Multiplying by 0.1 and then dividing by 100 divides by 1000 while keeping two
                // decimals.
                value = Math.round(value * 0.1) / 100.0;
                unit = " km de acá";
            }

            return " a " + value + unit;
        }
        return ClubUtils.EMPTY_STRING;
    }

    /**
     * Same rounding and unit switch as getDist, but returns only the number and unit: 250 gives
     * "250.0 m" and 1500 gives "1.5 km".
     */
    public static String getDistMts(Double meters) {
        String unit = null;
        Double value = null;
        if (meters != null) {
            value = Math.round(meters * 100.0) / 100.0;
            unit = " m";

            if (value > 1000) {
                value = Math.round(value * 0.1) / 100.0;
                unit = " km";
            }

            return value + unit;
        }
        return ClubUtils.EMPTY_STRING;
    }

    /**
     * Unboxes the argument, so null throws NullPointerException. EEEE writes the full weekday name
     * in the default locale, followed by day/month and 24-hour time; each call builds its own
     * SimpleDateFormat, so concurrent calls share no formatter state.
     */
    public static String formatDate(Long date) {
        Date fecha = new Date(date);
        String pattern = "EEEE dd/MM HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(fecha);
    }

    /**
     * Same as formatDate, with the four-digit year between day/month and the time.
     */
    public static String formatDateYear(Long date) {
        Date fecha = new Date(date);
        String pattern = "EEEE dd/MM yyyy HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(fecha);
    }

    /**
     * Chooses the unit from the gap between the given epoch milliseconds and now: minutes under an
     * hour, hours under a day, otherwise whole days, with singular wording for exactly one day.
     * Each conversion truncates, so 90 minutes gives "Faltan 1 hs" and 1.5 days gives "Falta 1
     * día".
     */
    public static String calculateRemainingTime(Long date) {

        Date dateWithHHmm = new Date(date);
        Date now = new Date();

        long timeDiff = dateWithHHmm.getTime() - now.getTime();
        Log.d("ClubUtils", "timeDiff: " + timeDiff);

        if (timeDiff < TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)) {
            return "Faltan " + TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS) + " min";

        } else if (timeDiff < TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
            return "Faltan " + TimeUnit.HOURS.convert(timeDiff, TimeUnit.MILLISECONDS) + " hs";

        } else if (TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) == 1) {
            return "Falta " + TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) + " día";

        } else {
            return "Faltan " + TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS) + " días";
        }
    }

    /**
     * Truncates the current time to local midnight and compares the argument against that instant;
     * a null argument throws on unboxing.
     */
    public static boolean isDuringToday(Long milliseconds) {
        boolean esHoy = false;

        Date nowDate = new Date();

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(nowDate);
        Date zeroedDate = ClubUtils.truncateTime(gc);
        Long timeStamp = zeroedDate.getTime();

        // Past midnight: anything before the end of today counts
        if (nowDate.getTime() > timeStamp) {
            if (milliseconds.longValue() < (timeStamp + TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS))) {
                esHoy = true;
            }
        }

        else {
            // Reached only when now is exactly midnight to the millisecond; then only instants
            // before that midnight count.
            if (milliseconds.longValue() < timeStamp) {
                esHoy = true;
            }
        }

        return esHoy;
    }

    /**
     * Mutates the passed Calendar to midnight of its own day in its own time zone, so the caller's
     * calendar is changed; the returned Date is a separate object.
     */
    public static Date truncateTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new Date(cal.getTime().getTime());
    }

    /**
     * A value for a request's query string, URL-encoded. null gives the text "null", as %s
     * writes it.
     */
    public static String encodeQueryValue(String value) {
        return CharEscapers.escapeUri(String.valueOf(value));
    }

    /**
     * Inserts the density folder before the last path segment and prefixes IMAGE_BASE_URL.
     * Example: "/img/logo.png" on an hdpi screen gives IMAGE_BASE_URL + "/img/hdpi/logo.png". A
     * url with no slash gets "hdpi/logo.png" after the base, since lastIndexOf returns -1.
     */
    public static String getParsedUrl(String url, Activity context) {
        String newUrl = url.substring(0, url.lastIndexOf("/") + 1) + getDeviceDensity(context) + "/" + url.substring(url.lastIndexOf("/") + 1);
        return IMAGE_BASE_URL + "" + newUrl;
    }

    /**
     * Maps densityDpi to the first bucket whose upper limit it does not exceed: up to 160 dpi
     * mdpi, up to 240 hdpi, up to 320 xhdpi, up to 480 xxhdpi. A density above DENSITY_XXXHIGH
     * matches no branch and keeps the initial mdpi.
     */
    private static String getDeviceDensity(final Activity context) {
        String density = "mdpi";

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            density = "mdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            density = "hdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            density = "xhdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            density = "xxhdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
            density = "";
        }

        return density;
    }

    /**
     * Headers for requests that carry no token: only the app-origin header.
     */
    public static HttpHeaders getDefaultRequestHeaders() {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set(ClubUtils.APP_ORIGIN_HEADER, ClubUtils.APP_ORIGIN_VALUE);
        return requestHeaders;
    }

    /**
     * Created on first use by getObjectMapper and reused by every later getEntity call.
     */
    private static ObjectMapper objectMapper;

    /**
     * Reads CPApplication.OAUTH_TOKEN when called, so headers built before the token changes keep
     * the old value.
     */
    public static HttpHeaders getAuthRequestHeaders() throws OAuth2Exception, ParseException, RequestException {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("Client_Id", "YOUR_CLIENT_ID");
        requestHeaders.set(ClubUtils.APP_ORIGIN_HEADER, ClubUtils.APP_ORIGIN_VALUE);
        requestHeaders.setAuthorization(CPApplication.OAUTH_TOKEN);
        return requestHeaders;
    }

    /**
     * Builds the same Client_Id, origin and Authorization headers as getAuthRequestHeaders.
     */
    public static HttpHeaders getAuthAndFBRequestHeaders() throws OAuth2Exception, ParseException, RequestException {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("Client_Id", "YOUR_CLIENT_ID");
        requestHeaders.set(ClubUtils.APP_ORIGIN_HEADER, ClubUtils.APP_ORIGIN_VALUE);
        requestHeaders.setAuthorization(CPApplication.OAUTH_TOKEN);
        return requestHeaders;
    }

    /**
     * convertValue maps the untyped entidad, such as the maps and lists a JSON parse yields, onto
     * the properties of type in memory, without reparsing text.
     */
    public static <T> T getEntity(Respuesta respuesta, Class<T> type) {
        ObjectMapper mapper = getObjectMapper();
        return mapper.convertValue(respuesta.getEntidad(), type);
    }

    private static ObjectMapper getObjectMapper() {

        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        return objectMapper;
    }

    /**
     * Gets the actionbar height from the current theme.
     */
    public static int getActionBarHeight(Context context) {
        // Stays 0 below API 14, where the theme lookup is skipped.
        int actionBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
            // Turns the theme's dimension, for example a dp value, into whole pixels for this
            // screen's metrics.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }
}
