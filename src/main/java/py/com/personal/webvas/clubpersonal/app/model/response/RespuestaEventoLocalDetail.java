/*
 * Specializes Respuesta with LocalDetail, the same type argument RespuestaLocalDetail uses.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.LocalDetail;

public class RespuestaEventoLocalDetail extends Respuesta<LocalDetail> {

    public RespuestaEventoLocalDetail(){

    }
}
