/*
 * Builds and runs a GET for the premios listing and parses the JSON reply into RespuestaPremios.
 * The paging, points, type and option values, plus an optional filter, go into the query string.
 * Each constructor builds the full URL once and stores it in baseUrl. loadDataFromNetwork then
 * only turns that URL into a request, adds the default headers and a Jackson parser, and executes
 * it. createCacheKey joins the same parameters into a dotted key.
 */
package py.com.personal.webvas.clubpersonal.app.client;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.IOException;

import py.com.personal.webvas.clubpersonal.app.model.response.RespuestaPremios;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

import roboguice.util.temp.Ln;

public class PremiosRequest extends GoogleHttpClientSpiceRequest
<RespuestaPremios>{
	
	/**
	 * These are kept only for createCacheKey, because the URL has already been built from them in
	 * the constructor.
	 */
	private int inicio, registros, puntos;
	private String tipo, opcion, filtro;
	
	private String baseUrl;
	
	private static final String RESOURCE_PATH = "premios/";
	
	/**
	 * Placeholder order is inicio, registros, puntos (in the fechaCanje slot), tipo, opcion.
	 * String values are URL-encoded before they are inserted.
	 */
	private static final String QUERY_PARAMS = 
			 "?inicio=%d&registros=%d&fechaCanje=%s&tipo=%s&opcion=%s";

	public PremiosRequest(int inicio, int registros, int puntos,
			String tipo, String opcion) {
		super(RespuestaPremios.class);
		this.inicio = inicio;
		this.registros = registros;
		this.puntos = puntos;
		this.tipo = tipo;
		this.opcion = opcion;
		
		// For example, inicio 0, registros 10, puntos 500, tipo "A" and opcion "B" give BASE_URL +
		// "premios/?inicio=0&registros=10&fechaCanje=500&tipo=A&opcion=B".
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH + String.format(QUERY_PARAMS,
				inicio, registros, puntos, ClubUtils.encodeQueryValue(tipo), ClubUtils.encodeQueryValue(opcion));
	}

	public PremiosRequest(int inicio, int registros, int puntos, String tipo,
			String opcion, String filtro) {
		super(RespuestaPremios.class);
		this.inicio = inicio;
		this.registros = registros;
		this.puntos = puntos;
		this.tipo = tipo;
		this.opcion = opcion;
		this.filtro = filtro;
		
		// This gives the same URL as the five-argument constructor, with "&filtro=" and the
		// encoded filter added last, e.g. "...&opcion=B&filtro=cine".
		baseUrl = ClubUtils.BASE_URL + RESOURCE_PATH + String.format(QUERY_PARAMS,
				inicio, registros, puntos, ClubUtils.encodeQueryValue(tipo), ClubUtils.encodeQueryValue(opcion))
				+ String.format("&filtro=%s", ClubUtils.encodeQueryValue(filtro));
	}

	@Override
	public RespuestaPremios loadDataFromNetwork() throws IOException {
		Ln.d("Llamada al web service: " + baseUrl);
		
		HttpRequestFactory requestFactory = getHttpRequestFactory();
		HttpRequest request = requestFactory.buildGetRequest(new GenericUrl(baseUrl));
		request.setHeaders(ClubUtils.getDefaultRequestHeaders());
		request.setParser(new JacksonFactory().createJsonObjectParser());
		// By default in google-http-client, a non-2xx status makes execute throw
		// HttpResponseException, an IOException, so parseAs only runs on success.
		return request.execute().parseAs(getResultType());
	}

	public String createCacheKey() {
		// With the five-argument constructor filtro stays null and the key ends in ".null", e.g.
		// "premios.0.10.500.A.B.null".
		return "premios" + "." + inicio + "." + registros + "." + puntos + 
				"." + tipo + "." + opcion + "." + filtro;
	}

}
