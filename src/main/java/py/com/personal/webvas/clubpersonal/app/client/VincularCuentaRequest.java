/*
 * Sends a DatosCuenta as a JSON body in a POST to "usuario/cuenta-externa" with the authenticated
 * headers. It returns the parsed Respuesta on HTTP 200 and null on any other status that execute
 * does not throw on. The body is serialized from the datosCuenta object held by the request, so
 * its state when the request runs is what gets sent. The cache key uses its tipo and the first 16
 * characters of its token.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.authentication.api.oauth2.exception.OAuth2Exception;
import py.com.personal.webvas.authentication.api.oauth2.exception.ParseException;
import py.com.personal.webvas.authentication.api.oauth2.exception.RequestException;
import py.com.personal.webvas.clubpersonal.app.model.DatosCuenta;
import py.com.personal.webvas.clubpersonal.app.model.response.Respuesta;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class VincularCuentaRequest extends GoogleHttpClientSpiceRequest<Respuesta>{

	private DatosCuenta datosCuenta;

	private String baseUrl;

	private static final String RESOURCE_PATH = "usuario/cuenta-externa";

	public VincularCuentaRequest(DatosCuenta datosCuenta) {
		super(Respuesta.class);
		this.datosCuenta = datosCuenta;

		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH;
	}

	@Override
	public Respuesta loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);

		// datosCuenta is serialized as the JSON request body through JacksonFactory.
		JsonHttpContent content = new JsonHttpContent(new JacksonFactory(), datosCuenta);
		HttpRequestFactory requestFactory = getHttpRequestFactory();
		HttpRequest request = requestFactory.buildPostRequest(
				new GenericUrl(baseUrl), content);
		// Any of the three OAuth2 exceptions from getAuthRequestHeaders is caught and ignored. The
		// POST is then still executed without the headers from setHeaders.
		try {
			request.setHeaders(ClubUtils.getAuthRequestHeaders());
		} catch (OAuth2Exception | ParseException | RequestException e) {}
		
		HttpResponse response = request.execute();
		// Only an exact 200 is parsed, so another 2xx such as 201 returns null. Non-2xx statuses
		// already throw from execute by default.
		if(response.getStatusCode() == 200) {
			request.setParser(new JacksonFactory().createJsonObjectParser());
			return response.parseAs(getResultType());
		} else { // request sin exito
			return null;
		}
	}

	public String createCacheKey() {
		// datosCuenta must be non-null and its token must hold at least 16 characters, otherwise
		// substring throws StringIndexOutOfBoundsException.
		return "vincularCuenta" + "." + datosCuenta.getTipo() + "." + 
				datosCuenta.getToken().substring(0, 16); 
	}

}
