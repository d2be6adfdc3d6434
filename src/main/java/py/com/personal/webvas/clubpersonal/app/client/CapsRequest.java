/*
 * Lists caps a page at a time over HTTP GET and parses the JSON reply into RespuestaCaps. One
 * constructor filters by zone id and the other by coordinates. Each uses its own query template
 * and leaves the other constructor's fields at zero. loadDataFromNetwork sends the built URL with
 * the default headers, and createCacheKey joins all five filter fields.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCaps;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase CapsRequest.java.
 * <p>
 * Se encarga de llamar al web services de listado de caps.
 * </p>
 */
public class CapsRequest extends GoogleHttpClientSpiceRequest<RespuestaCaps> {

	private String baseUrl;
	private int inicio;
	private int registros;
	private double latitud;
	private double longitud;
	private int idZona;

	private static final String RESOURCE_PATH = "caps/";
	/**
	 * Used by the zone constructor, e.g. (0, 20, 3) gives "caps/?inicio=0&registros=20&idZona=3"
	 * after BASE_URL.
	 */
	private static final String QUERY_PARAMS_1 = "?inicio=%d&registros=%d&idZona=%d";
	/**
	 * Used by the coordinate constructor. %s prints the doubles in Double.toString form, e.g.
	 * "caps/?inicio=0&registros=20&latitud=-25.3&longitud=-57.6".
	 */
	private static final String QUERY_PARAMS_2 = "?inicio=%d&registros=%d&latitud=%s&longitud=%s";

	/**
	 * Constructor de CapsRequest.java.
	 * 
	 * @param inicio
	 *            Paginador.
	 * @param registros
	 *            Paginador.
	 * @param idZona
	 *            Zona.
	 */
	public CapsRequest(final int inicio, final int registros, final int idZona) {
		super(RespuestaCaps.class);
		this.inicio = inicio;
		this.registros = registros;
		this.idZona = idZona;
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH
				+ String.format(QUERY_PARAMS_1, inicio, registros, idZona);
	}

	/**
	 * Constructor de CapsRequest.java.
	 * 
	 * @param inicio
	 *            Paginador.
	 * @param registros
	 *            Paginador.
	 * @param latitud
	 *            Latitud.
	 * @param longitud
	 *            Longitud.
	 */
	public CapsRequest(final int inicio, final int registros,
			final double latitud, final double longitud) {
		super(RespuestaCaps.class);
		this.inicio = inicio;
		this.registros = registros;
		this.latitud = latitud;
		this.longitud = longitud;
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH
				+ String.format(QUERY_PARAMS_2, inicio, registros, latitud,
						longitud);
	}

	@Override
	public RespuestaCaps loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);
		final GenericUrl url = new GenericUrl(baseUrl);
		final HttpRequest request = getHttpRequestFactory().buildGetRequest(
				url);
		final HttpHeaders headers = ClubUtils.getDefaultRequestHeaders();
		request.setHeaders(headers);
		request.setParser(new JacksonFactory().createJsonObjectParser());
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		final StringBuilder key = new StringBuilder();
		// The fields a constructor did not set stay at zero and still appear in the key. Zone 3
		// gives "caps.0.20.0.0.0.0.3", and coordinates -25.3, -57.6 give
		// "caps.0.20.-25.3.-57.6.0".
		key.append("caps.").append(inicio).append(".").append(registros)
				.append(".").append(latitud).append(".").append(longitud)
				.append(".").append(idZona);
		return key.toString();
	}
}
