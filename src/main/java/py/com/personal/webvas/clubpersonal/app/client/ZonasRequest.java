/*
 * Requests one page of the zonas list with a GET whose inicio and registros values are fixed in
 * the constructor. The JSON reply is parsed into RespuestaZonas. loadDataFromNetwork reuses the
 * precomputed baseUrl and adds the default headers and a Jackson parser. createCacheKey is built
 * from the same two paging values.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaZonas;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class ZonasRequest extends GoogleHttpClientSpiceRequest
<RespuestaZonas>{
	
	private int inicio, registros;
	
	private String baseUrl;
	
	private static final String RESOURCE_PATH = "zonas/";
	
	/**
	 * For example, inicio 10 and registros 5 give ".../zonas/?inicio=10&registros=5".
	 */
	private static final String QUERY_PARAMS = 
			 "?inicio=%d&registros=%d";

	public ZonasRequest(int inicio, int registros) {
		super(RespuestaZonas.class);
		this.inicio = inicio;
		this.registros = registros;
		
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH +
				String.format(QUERY_PARAMS, inicio, registros);
	}

	@Override
	public RespuestaZonas loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);
		
		HttpRequestFactory requestFactory = getHttpRequestFactory();
		HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(baseUrl));
		request.setHeaders(ClubUtils.getDefaultRequestHeaders());
		request.setParser(new JacksonFactory().createJsonObjectParser());
		// A non-2xx status makes execute throw HttpResponseException instead of returning a
		// response to parse.
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		// The key holds only the paging values, e.g. "zonas.10.5", so each page is keyed
		// separately.
		return "zonas" + "." + inicio + "." + registros;
	}

}
