/*
 * Redeems a benefit by POSTing a DatosCanje object as JSON to the user's benefits resource and
 * parses RespuestaCanjeBeneficio from the reply. The share flag chooses the header set: the auth
 * headers alone, or the combined auth and Facebook headers. Only a 200 status produces a parsed
 * object; any other status that reaches the check returns null. The cache key includes the current
 * time, so it changes from one millisecond to the next.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;
import java.util.Date;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.DatosCanje;
import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaCanjeBeneficio;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase CanjeBeneficioRequest.java.
 * <p>
 * Se encarga de llamar al web service de canje de beneficios.
 * </p>
 */
public class CanjeBeneficioRequest extends
		GoogleHttpClientSpiceRequest<RespuestaCanjeBeneficio> {

	private String baseUrl;
	private DatosCanje datosCanje;
	private boolean share;

	private static final String RESOURCE_PATH = "usuario/beneficios";

	/**
	 * Constructor de CanjeBeneficioRequest.java.
	 * 
	 * @param datosCanje
	 *            Datos del canje a realizar.
	 * @param share
	 *            Booleano para la opción de compartir en facebook.
	 */
	public CanjeBeneficioRequest(final DatosCanje datosCanje,
			final boolean share) {
		super(RespuestaCanjeBeneficio.class);
		this.datosCanje = datosCanje;
		this.share = share;
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH;
	}

	@Override
	public RespuestaCanjeBeneficio loadDataFromNetwork() throws IOException {
		Ln.d("Llamada a la URL: " + baseUrl);
		final JsonFactory jsonFactory = new JacksonFactory();
		// The Jackson factory serializes datosCanje as the body of the POST.
		final JsonHttpContent jsonHttpContent = new JsonHttpContent(
				jsonFactory, datosCanje);
		final GenericUrl url = new GenericUrl(baseUrl);
		final HttpRequest request = getHttpRequestFactory().buildPostRequest(
				url, jsonHttpContent);
		// If fetching the headers throws OAuth2Exception, ParseException or RequestException,
		// setHeaders is skipped. The POST is still executed with the request's existing headers.
		try {
			if (share) {
				request.setHeaders(ClubUtils.getAuthAndFBRequestHeaders());
			} else {
				request.setHeaders(ClubUtils.getAuthRequestHeaders());
			}
		} catch (OAuth2Exception | ParseException | RequestException e) {
			// We do nothing here
		}
		final HttpResponse response = request.execute();
		RespuestaCanjeBeneficio respuesta = null;
		final int status = response.getStatusCode();
		// Any status other than 200 that reaches this check leaves respuesta null, so a caller
		// must handle a null result as well as an exception.
		if (status == 200) {
			// The parser is attached to the request after execute. response.parseAs reads it from
			// the request, so this line must stay before parseAs.
			request.setParser(new JacksonFactory().createJsonObjectParser());
			respuesta = response.parseAs(getResultType());
		}
		return respuesta;
	}

	public String createCacheKey() {
		final StringBuilder key = new StringBuilder();
		// Appends the current time in milliseconds, so two keys for identical DatosCanje still
		// differ when they are built in different milliseconds.
		key.append("canjeBeneficio.").append(datosCanje.toString()).append(".")
				.append(new Date().getTime());
		return key.toString();
	}

}
