package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColecciones;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase ColeccionesRequest.java.
 * <p>
 * Se encarga de llamar al web services de listado de colecciones.
 * </p>
 */
public class ColeccionesRequest extends
		GoogleHttpClientSpiceRequest<RespuestaColecciones> {

	private String baseUrl;
	private int inicio;
	private int registros;
	private int idRubro;
	private int idComercio;
	private int idBeneficio;
	private String filtro;

	private static final String RESOURCE_PATH = "colecciones/";
	/**
	 * QUERY_PARAMS opens with "?" and must come first, because the optional parts start with "&"
	 * and are appended after it.
	 */
	private static final String QUERY_PARAMS = "?inicio=%d&registros=%d";
	private static final String PARAM_RUBRO = "&idRubro=%d";
	private static final String PARAM_COMERCIO = "&idComercio=%d";
	private static final String PARAM_BENEFICIO = "&idBeneficio=%d";

	/**
	 * Constructor de ColeccionesRequest.java.
	 * 
	 * @param inicio Paginador.
	 * @param registros Paginador.
	 * @param idRubro Rubro de filtrado.
	 * @param idComercio Comercio de filtrado.
	 * @param idBeneficio ID de beneficio asociado a la coleccion.
	 */
	public ColeccionesRequest(final int inicio, final int registros,
			final int idRubro, final int idComercio, final int idBeneficio) {
		super(RespuestaColecciones.class);
		this.inicio = inicio;
		this.registros = registros;
		this.idRubro = idRubro;
		this.idComercio = idComercio;
		this.idBeneficio = idBeneficio;
		// Ids of zero or less are left out of the URL, e.g. (0, 20, 5, 0, 0) gives
		// "colecciones/?inicio=0&registros=20&idRubro=5".
		baseUrl = ClubUtils.BASE_URL
				+ RESOURCE_PATH
				+ String.format(QUERY_PARAMS, inicio, registros)
				+ (idRubro > 0 ? String.format(PARAM_RUBRO, idRubro) : "")
				+ (idComercio > 0 ? String.format(PARAM_COMERCIO, idComercio)
						: "")
				+ (idBeneficio > 0 ? String
						.format(PARAM_BENEFICIO, idBeneficio) : "");
	}

	/**
	 * Constructor de ColeccionesRequest.java.
	 * 
	 * @param inicio Paginador.
	 * @param registros Paginador.
	 * @param idRubro Rubro de filtrado.
	 * @param idComercio Comercio de filtrado.
	 * @param idBeneficio ID de beneficio asociado a la coleccion.
	 * @param filtro Filtro.
	 */
	public ColeccionesRequest(final int inicio, final int registros,
			final int idRubro, final int idComercio, final int idBeneficio,
			final String filtro) {
		super(RespuestaColecciones.class);
		this.inicio = inicio;
		this.registros = registros;
		this.idRubro = idRubro;
		this.idComercio = idComercio;
		this.idBeneficio = idBeneficio;
		this.filtro = filtro;
		// The same optional ids are handled as above, then filtro is appended unconditionally as
		// the last parameter.
		baseUrl = ClubUtils.BASE_URL
				+ RESOURCE_PATH
				+ String.format(QUERY_PARAMS, inicio, registros)
				+ (idRubro > 0 ? String.format(PARAM_RUBRO, idRubro) : "")
				+ (idComercio > 0 ? String.format(PARAM_COMERCIO, idComercio)
						: "")
				+ (idBeneficio > 0 ? String
						.format(PARAM_BENEFICIO, idBeneficio) : "")
				+ String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro));
	}

	@Override
	public RespuestaColecciones loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service" + baseUrl);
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
		// The key holds each id's raw value even when the URL omits it, so 0 and -1 give different
		// keys for the same URL. The five-argument constructor leaves filtro null, so its keys end
		// in ".null".
		key.append("colecciones.").append(inicio).append(".").append(registros)
				.append(".").append(idRubro).append(".").append(idComercio)
				.append(".").append(idBeneficio).append(".").append(filtro);
		return key.toString();
	}

}
