/*
 * Runs a paginated search over HTTP GET and parses the JSON reply into RespuestaBusqueda. The
 * constructor stores the page, the location, the search text and six boolean flags, then builds
 * the whole URL in one step. loadDataFromNetwork sends that URL with the default headers.
 * createCacheKey rebuilds a key from the stored fields, using the raw text rather than the encoded
 * one.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBusqueda;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase BusquedaRequest.java.
 * <p>
 * Se encarga de llamar al web service de busqueda.
 * </p>
 */
public class BusquedaRequest extends
		GoogleHttpClientSpiceRequest<RespuestaBusqueda> {

	private String baseUrl;
	private int inicio;
	private int registros;
	private double latitud;
	private double longitud;
	/**
	 * Never null after construction; it holds "*" when no text was given.
	 */
	private String query;
	private boolean rubro;
	private boolean beneficio;
	private boolean comercio;
	private boolean coleccion;
	private boolean pelicula;
	private boolean evento;

	private static final String RESOURCE_PATH = "buscar/";
	/**
	 * Eleven placeholders in a fixed order, and the arguments to String.format in the constructor
	 * must follow that same order. The booleans go through %s and come out as "true" or "false".
	 */
	private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s&query=%s&rubro=%s&beneficio=%s&comercio=%s&coleccion=%s&pelicula=%s&evento=%s";

	/**
	 * Constructor de BusquedaRequest.java.
	 * 
	 * @param inicio
	 *            Paginador.
	 * @param registros
	 *            Paginador.
	 * @param latitud
	 *            Latitud.
	 * @param longitud
	 *            Longitud.
	 * @param query
	 *            Datos de busqueda.
	 * @param rubro
	 *            Booleano de busqueda.
	 * @param beneficio
	 *            Booleano de busqueda.
	 * @param comercio
	 *            Booleano de busqueda.
	 * @param coleccion
	 *            Booleano de busqueda.
	 * @param pelicula
	 *            Booleano de busqueda.
	 * @param evento
	 *            Booleano de busqueda.
	 */
	public BusquedaRequest(final int inicio, final int registros,
			final double latitud, final double longitud, final String query,
			final boolean rubro, final boolean beneficio,
			final boolean comercio, final boolean coleccion,
			final boolean pelicula, final boolean evento) {
		super(RespuestaBusqueda.class);
		this.inicio = inicio;
		this.registros = registros;
		this.latitud = latitud;
		this.longitud = longitud;
		// A null query becomes "*", so both the encoded URL value and the cache key are built from
		// "*" rather than from null.
		this.query = query == null ? "*" : query;
		this.rubro = rubro;
		this.beneficio = beneficio;
		this.comercio = comercio;
		this.coleccion = coleccion;
		this.pelicula = pelicula;
		this.evento = evento;

		// Reads this.query, not the parameter, so the "*" substitute is what gets encoded. For
		// example, (0, 20, -25.3, -57.6, null, true, false, false, false, false, false) gives
		// "buscar/?inicio=0&registros=20&latitud=-25.3&longitud=-57.6&query=" followed by the
		// encoded "*", then
		// "&rubro=true&beneficio=false&comercio=false&coleccion=false&pelicula=false&evento=false".
		baseUrl = ClubUtils.BASE_URL
				+ RESOURCE_PATH
				+ String.format(QUERY_PARAMS, inicio, registros, latitud,
						longitud, ClubUtils.encodeQueryValue(this.query), rubro, beneficio, comercio,
						coleccion, pelicula, evento);
	}

	@Override
	public RespuestaBusqueda loadDataFromNetwork() throws IOException {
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
		// Uses the raw, unencoded query. With the call above the key is
		// "busqueda.0.20.-25.3.-57.6.*.true.false.false.false.false.false".
		key.append("busqueda.").append(inicio).append(".").append(registros)
				.append(".").append(latitud).append(".").append(longitud)
				.append(".").append(query).append(".").append(rubro)
				.append(".").append(beneficio).append(".").append(comercio)
				.append(".").append(coleccion).append(".").append(pelicula)
				.append(".").append(evento);
		return key.toString();
	}
}
