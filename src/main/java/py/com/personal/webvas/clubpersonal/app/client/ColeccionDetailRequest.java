/*
 * Fetches the detail of one collection by id over HTTP GET with the default headers and parses the
 * JSON reply into RespuestaColeccionDetail. The URL is built once in the constructor, and the
 * cache key depends only on the id.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase ColeccionDetailRequest.java.
 * <p>
 * Se encarga de llamar al web services de detalles de coleccion.
 * </p>
 */
public class ColeccionDetailRequest extends
		GoogleHttpClientSpiceRequest<RespuestaColeccionDetail> {

	private String baseUrl;
	private int idColeccion;

	/**
	 * With id 12 the URL is BASE_URL followed by "colecciones/12", with no query string.
	 */
	private static final String RESOURCE_PATH = "colecciones/%d";

	/**
	 * Constructor de ColeccionDetailRequest.java.
	 * 
	 * @param idColeccion
	 *            ID de Coleccion.
	 */
	public ColeccionDetailRequest(final int idColeccion) {
		super(RespuestaColeccionDetail.class);
		this.idColeccion = idColeccion;
		baseUrl = ClubUtils.BASE_URL
				+ String.format(RESOURCE_PATH, idColeccion);
	}

	@Override
	public RespuestaColeccionDetail loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service" + baseUrl);
		final GenericUrl url = new GenericUrl(baseUrl);
		final HttpRequest request = getHttpRequestFactory().buildGetRequest(
				url);
		final HttpHeaders headers = ClubUtils.getDefaultRequestHeaders();
		request.setHeaders(headers);
		// The parser must be set before parseAs, which reads it from the request to map the body
		// onto the class passed to super.
		request.setParser(new JacksonFactory().createJsonObjectParser());
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		final StringBuilder key = new StringBuilder();
		// Depends on the id alone, e.g. id 12 gives "coleccionDetail.12".
		key.append("coleccionDetail.").append(idColeccion);
		return key.toString();
	}

}
