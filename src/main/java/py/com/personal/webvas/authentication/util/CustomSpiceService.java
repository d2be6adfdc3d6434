/*
 * Configures the RoboSpice service that runs REST requests. Results are cached through a Jackson
 * JSON persister. Each request uses a RestTemplate from newRestTemplate, which converts JSON
 * bodies with Jackson and form data with the form converter, and picks an HTTP client by Android
 * version. newRestTemplate is static, so code outside the service can build the same template.
 */
package py.com.personal.webvas.authentication.util;

import android.app.Application;
import android.os.Build;

import com.octo.android.robospice.SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.jackson.JacksonObjectPersisterFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Implementación de RoboSpice que usa consultas REST a una API.
 */
public class CustomSpiceService extends SpringAndroidSpiceService {

    @Override
    public CacheManager createCacheManager(Application application)
            throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        JacksonObjectPersisterFactory jacksonObjectPersisterFactory = new JacksonObjectPersisterFactory(
                application);
        // With this persister factory, cached results are stored serialised as JSON.
        cacheManager.addPersister(jacksonObjectPersisterFactory);
        return cacheManager;
    }

    @Override
    public RestTemplate createRestTemplate() {
        return newRestTemplate();
    }

    private static ClientHttpRequestFactory getRequestFactory() {
        // Jelly Bean and later use HttpURLConnection, which also applies process-wide HTTPS
        // defaults such as those CPApplication installs. Older versions use the Apache
        // HttpClient-based factory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new SimpleClientHttpRequestFactory();
        } else {
            return new HttpComponentsClientHttpRequestFactory();
        }
    }

    public static RestTemplate newRestTemplate() {
        // Replacing the converter list means only these two formats are read and written, and JSON
        // is tried before form data.
        List<HttpMessageConverter<?>> list = new ArrayList<>();
        list.add(new MappingJacksonHttpMessageConverter());
        list.add(new FormHttpMessageConverter());
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.setMessageConverters(list);
        restTemplate.setRequestFactory(getRequestFactory());
        return restTemplate;
    }
}
