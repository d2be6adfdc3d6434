/*
 * Specializes Respuesta with LocalDetail and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.LocalDetail;

public class RespuestaEventoPDVDetail extends Respuesta<LocalDetail> {

    public RespuestaEventoPDVDetail(){

    }
}
