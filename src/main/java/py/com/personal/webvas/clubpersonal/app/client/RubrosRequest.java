/*
 * Requests one page of the rubros list, optionally narrowed by a text filter, and parses the JSON
 * reply into RespuestaRubros. Each constructor builds the complete URL once in baseUrl.
 * loadDataFromNetwork turns that URL into a GET with the default headers and a Jackson parser.
 * createCacheKey mirrors the same inicio, registros and filtro values.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaRubros;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class RubrosRequest extends GoogleHttpClientSpiceRequest
<RespuestaRubros>{
	
	private int inicio, registros;
	private String filtro;
	
	private String baseUrl;
	
	private static final String RESOURCE_PATH = "rubros/";
	
	/**
	 * For example, inicio 0 and registros 20 give "?inicio=0&registros=20".
	 */
	private static final String QUERY_PARAMS = 
			 "?inicio=%d&registros=%d";

	public RubrosRequest(int inicio, int registros) {
		super(RespuestaRubros.class);
		this.inicio = inicio;
		this.registros = registros;
		
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH +
				String.format(QUERY_PARAMS, inicio, registros);
	}

	/**
	 * The filter is URL-encoded and appended after the paging parameters, e.g. inicio 0, registros
	 * 20 and filtro "cine" give "rubros/?inicio=0&registros=20&filtro=cine".
	 */
	public RubrosRequest(int inicio, int registros, String filtro) {
		super(RespuestaRubros.class);
		this.inicio = inicio;
		this.registros = registros;
		this.filtro = filtro;
		
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH +
				String.format(QUERY_PARAMS, inicio, registros) +
				String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro));
	}

	@Override
	public RespuestaRubros loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service" + baseUrl);
		
		HttpRequestFactory requestFactory = getHttpRequestFactory();
		HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(baseUrl));
		request.setHeaders(ClubUtils.getDefaultRequestHeaders());
		request.setParser(new JacksonFactory().createJsonObjectParser());
		// Execution throws HttpResponseException on a non-2xx status, so the parser only sees
		// successful bodies.
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		// With the two-argument constructor filtro is null, so the key becomes e.g.
		// "rubros.0.20.null".
		return "rubros" + "." + inicio + "." + registros + "." + filtro;
	}

}
