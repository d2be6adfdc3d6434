/*
 * Fetches the detail record for one comercio id over HTTP GET with the default headers and parses
 * the JSON reply into RespuestaComercioDetail. The URL is built once in the constructor, and the
 * cache key depends only on the id.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaComercioDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase ComercioDetailRequest.java.
 * <p>
 * Se encarga de llamar al web service de detalles de comercio.
 * </p>
 */
public class ComercioDetailRequest extends
		GoogleHttpClientSpiceRequest<RespuestaComercioDetail> {

	private String baseUrl;
	private int idComercio;

	/**
	 * With id 8 the URL is BASE_URL followed by "comercios/8", with no query string.
	 */
	private static final String RESOURCE_PATH = "comercios/%d";

	/**
	 * Constructor de ComercioDetailRequest.java.
	 * 
	 * @param idComercio
	 *            ID del comercio seleccionado.
	 */
	public ComercioDetailRequest(final int idComercio) {
		super(RespuestaComercioDetail.class);
		this.idComercio = idComercio;
		baseUrl = ClubUtils.BASE_URL
				+ String.format(RESOURCE_PATH, idComercio);
	}

	@Override
	public RespuestaComercioDetail loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);
		final GenericUrl url = new GenericUrl(baseUrl);
		final HttpRequest request = getHttpRequestFactory().buildGetRequest(
				url);
		final HttpHeaders headers = ClubUtils.getDefaultRequestHeaders();
		request.setHeaders(headers);
		// The parser must be in place before parseAs, which uses it to map the body onto the class
		// passed to super.
		request.setParser(new JacksonFactory().createJsonObjectParser());
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		final StringBuilder key = new StringBuilder();
		// The prefix follows the resource path rather than the class name, e.g. id 8 gives
		// "comercios.8".
		key.append("comercios.").append(idComercio);
		return key.toString();
	}

}
