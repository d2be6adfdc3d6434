/*
 * Binds Respuesta's type argument to LocalDetail and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.LocalDetail;

public class RespuestaLocalDetail extends Respuesta<LocalDetail> {

    public RespuestaLocalDetail(){

    }
}
