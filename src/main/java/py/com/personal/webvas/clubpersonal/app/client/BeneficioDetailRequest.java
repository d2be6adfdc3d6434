/*
 * Fetches the detail of one benefit over HTTP GET and parses the JSON reply into
 * RespuestaBeneficioDetail. The constructor builds the full URL once from ClubUtils.BASE_URL, the
 * benefit id and the coordinates. loadDataFromNetwork only sends that URL with the default
 * headers, and createCacheKey derives a key from the same three values.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaBeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

/**
 * Clase BeneficioDetailRequest.java.
 * <p>
 * Se encarga de llamar al web services de detalles de beneficio.
 * </p>
 */
public class BeneficioDetailRequest extends GoogleHttpClientSpiceRequest<RespuestaBeneficioDetail> {

	private String baseUrl;
	private int idBeneficio;
	private double latitud;
	private double longitud;

	/**
	 * The id goes in with %d, and QUERY_PARAMS uses %s so the doubles keep their Double.toString
	 * form. For example, id 42 at -25.3, -57.6 gives "beneficios/42?latitud=-25.3&longitud=-57.6"
	 * after BASE_URL.
	 */
	private static final String RESOURCE_PATH = "beneficios/%d";
	private static final String QUERY_PARAMS = "?latitud=%s&longitud=%s";

	/**
	 * Constructor de BeneficioDetailRequest.java.
	 * 
	 * @param idBeneficio ID del Beneficio.
	 * @param latitud Latitud.
	 * @param longitud Longitud.
	 */
	public BeneficioDetailRequest(final int idBeneficio, final double latitud,
			final double longitud) {
		super(RespuestaBeneficioDetail.class);
		this.idBeneficio = idBeneficio;
		this.latitud = latitud;
		this.longitud = longitud;
		baseUrl = ClubUtils.BASE_URL
				+ String.format(RESOURCE_PATH, idBeneficio)
				+ String.format(QUERY_PARAMS, latitud, longitud);
	}

	@Override
	public RespuestaBeneficioDetail loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service" + baseUrl);
		final GenericUrl url = new GenericUrl(baseUrl);
		final HttpRequest request = getHttpRequestFactory().buildGetRequest(
				url);
		final HttpHeaders headers = ClubUtils.getDefaultRequestHeaders();
		request.setHeaders(headers);
		// The JSON parser has to be in place before parseAs, which uses it to map the body onto
		// the result class given to super.
		request.setParser(new JacksonFactory().createJsonObjectParser());
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		final StringBuilder key = new StringBuilder();
		// Built from the same inputs as the URL, e.g. "beneficioDetail.42.-25.3.-57.6", so two
		// requests for the same benefit and location get equal keys.
		key.append("beneficioDetail.").append(idBeneficio).append(".")
				.append(latitud).append(".").append(longitud);
		return key.toString();
	}

}
