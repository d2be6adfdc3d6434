/*
 * Fetches the detail of one rubro by its numeric id with a GET to "rubros/<id>" and parses the
 * JSON reply into RespuestaRubroDetail. The request carries the default headers. The cache key
 * carries only that id.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaRubroDetail;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class RubroDetailRequest extends GoogleHttpClientSpiceRequest
<RespuestaRubroDetail>{
	
	private int idRubro, registros;
	
	private String baseUrl;
	
	private static final String RESOURCE_PATH = "rubros/%d";
	
	public RubroDetailRequest(int idRubro) {
		super(RespuestaRubroDetail.class);
		this.idRubro = idRubro;
		
		// For example, idRubro 7 gives BASE_URL + "rubros/7".
		baseUrl = ClubUtils.BASE_URL + String.format(RESOURCE_PATH, idRubro);
	}

	@Override
	public RespuestaRubroDetail loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);
		
		HttpRequestFactory requestFactory = getHttpRequestFactory();
		HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(baseUrl));
		request.setHeaders(ClubUtils.getDefaultRequestHeaders());
		request.setParser(new JacksonFactory().createJsonObjectParser());
		// A non-2xx status makes execute throw HttpResponseException before any parsing happens.
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		// The key depends only on idRubro, e.g. "rubros.7" for id 7.
		return "rubros" + "." + idRubro;
	}

}
