/*
 * Specializes the generic Respuesta with ComercioDetail as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.ComercioDetail;

public class RespuestaComercioDetail extends Respuesta<ComercioDetail> {

    public RespuestaComercioDetail(){

    }
}
