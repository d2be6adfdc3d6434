package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficios;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase BeneficiosRequest.java.
 * <p>
 * Se encarga de llamar al web services de listado de beneficios.
 * </p>
 */
public class BeneficiosRequest extends
		GoogleHttpClientSpiceRequest<RespuestaBeneficios> {

	private String baseUrl;
	private int inicio;
	private int registros;
	private double latitud;
	private double longitud;
	private int idRubro;
	private int idComercio;
	private int idColeccion;
	private boolean esDestacado;
	private boolean upcoming;
	private String filtro;

	private static final String RESOURCE_PATH = "beneficios/";
	/**
	 * Every parameter is always sent, zero ids included. Booleans print as "true" or "false", and
	 * the coordinates use %s so Double.toString keeps a dot separator under any locale.
	 */
	private static final String QUERY_PARAMS = "?inicio=%d&registros=%d&latitud=%s&longitud=%s&idRubro=%d&idComercio=%d&idColeccion=%d&esDestacado=%s&upcoming=%s";

	/**
	 * Constructor de BeneficiosRequest.java.
	 * 
	 * @param inicio
	 *            Paginador.
	 * @param registros
	 *            Paginador.
	 * @param latitud
	 *            Latitud de filtrado.
	 * @param longitud
	 *            Longitud de filtrado.
	 * @param idRubro
	 *            Rubro de filtrado.
	 * @param idComercio
	 *            Comercio de filtrado.
	 * @param idColeccion
	 *            Coleccion de filtrado.
	 * @param esDestacado
	 *            Si solo queremos destacados.
	 * @param upcoming
	 *            Si queremos estrenos.
	 */
	public BeneficiosRequest(final int inicio, final int registros,
			final double latitud, final double longitud, final int idRubro,
			final int idComercio, final int idColeccion,
			final boolean esDestacado, final boolean upcoming) {
		super(RespuestaBeneficios.class);
		this.inicio = inicio;
		this.registros = registros;
		this.latitud = latitud;
		this.longitud = longitud;
		this.idRubro = idRubro;
		this.idComercio = idComercio;
		this.idColeccion = idColeccion;
		this.esDestacado = esDestacado;
		this.upcoming = upcoming;
		// Example: (0, 20, -25.3, -57.6, 0, 0, 0, false, true) gives
		// "beneficios/?inicio=0&registros=20&latitud=-25.3&longitud=-57.6&idRubro=0&idComercio=0&idColeccion=0&esDestacado=false&upcoming=true".
		baseUrl = ClubUtils.BASE_URL
				+ RESOURCE_PATH
				+ String.format(QUERY_PARAMS, inicio, registros, latitud,
						longitud, idRubro, idComercio, idColeccion,
						esDestacado, upcoming);
	}

	/**
	 * Constructor de BeneficiosRequest.java.
	 * 
	 * @param inicio
	 *            Paginador.
	 * @param registros
	 *            Paginador.
	 * @param latitud
	 *            Latitud de filtrado.
	 * @param longitud
	 *            Longitud de filtrado.
	 * @param idRubro
	 *            Rubro de filtrado.
	 * @param idComercio
	 *            Comercio de filtrado.
	 * @param idColeccion
	 *            Coleccion de filtrado.
	 * @param esDestacado
	 *            Si solo queremos destacados.
	 * @param upcoming
	 *            Si queremos estrenos.
	 * @param filtro
	 *            Cadena para filtrar.
	 */
	public BeneficiosRequest(final int inicio, final int registros,
			final double latitud, final double longitud, final int idRubro,
			final int idComercio, final int idColeccion,
			final boolean esDestacado, final boolean upcoming, final String filtro) {
		super(RespuestaBeneficios.class);
		this.inicio = inicio;
		this.registros = registros;
		this.latitud = latitud;
		this.longitud = longitud;
		this.idRubro = idRubro;
		this.idComercio = idComercio;
		this.idColeccion = idColeccion;
		this.esDestacado = esDestacado;
		this.upcoming = upcoming;
		this.filtro = filtro;
		// The filter is appended after the fixed block, so the other parameters keep the same
		// order as in the shorter constructor and filtro is always last.
		baseUrl = ClubUtils.BASE_URL
				+ RESOURCE_PATH
				+ String.format(QUERY_PARAMS, inicio, registros, latitud,
						longitud, idRubro, idComercio, idColeccion,
						esDestacado, upcoming)
				+ String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro));
	}

	/**
	 * Sends a GET with the default headers and parses the JSON body. With the library defaults, an
	 * error status makes execute() throw HttpResponseException, so no partial result is returned.
	 */
	@Override
	public RespuestaBeneficios loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);
		final GenericUrl url = new GenericUrl(baseUrl);
		final HttpRequest request = getHttpRequestFactory().buildGetRequest(
				url);
		final HttpHeaders headers = ClubUtils.getDefaultRequestHeaders();
		request.setHeaders(headers);
		request.setParser(new JacksonFactory().createJsonObjectParser());
		return request.execute().parseAs(getResultType());
	}

	/**
	 * The key lists every field in URL order plus filtro, so a change in page, position, any
	 * filter or the text gives a separate cache entry. The nine-argument constructor leaves filtro
	 * null, and StringBuilder appends that as "null", so those keys end in ".null".
	 */
	public String createCacheKey() {
		final StringBuilder key = new StringBuilder();
		key.append("beneficios.").append(inicio).append(".").append(registros)
				.append(".").append(latitud).append(".").append(longitud)
				.append(".").append(idRubro).append(".").append(idComercio)
				.append(".").append(idColeccion).append(".").append(esDestacado)
				.append(".").append(upcoming).append(".").append(filtro);
		return key.toString();
	}

}
