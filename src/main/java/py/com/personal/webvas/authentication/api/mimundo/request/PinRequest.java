package py.com.personal.webvas.authentication.api.mimundo.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import py.com.personal.webvas.authentication.api.mimundo.MiMundoConstants;
import py.com.personal.webvas.authentication.api.mimundo.MiMundoUtils;
import py.com.personal.webvas.authentication.api.mimundo.model.Pin;

/**
 * POSTs a Pin to MIMUNDO_URL/pines, which sends the PIN to the line. The reply has no body; the
 * new PIN's id is the last segment of its Location header.
 */
public class PinRequest extends SpringAndroidSpiceRequest<Integer> {

    private Pin pin;
    private String url;

    public PinRequest(Pin pin) {
        super(Integer.class);
        this.pin = pin;
        this.url = MiMundoConstants.MIMUNDO_URL + "/" + MiMundoConstants.PINES_URL;
    }

    @Override
    public Integer loadDataFromNetwork() throws Exception {
        HttpEntity<Pin> requestEntity = new HttpEntity<>(pin, MiMundoUtils.getRequestHeaders());
        ResponseEntity<Void> responseEntity = getRestTemplate().exchange(
                url, HttpMethod.POST, requestEntity, Void.class);
        return Integer.valueOf(MiMundoUtils.getIdFromLocationHeader(responseEntity));
    }

}
