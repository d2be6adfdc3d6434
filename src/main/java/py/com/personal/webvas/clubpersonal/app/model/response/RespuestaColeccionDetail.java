/*
 * Specializes the generic Respuesta with ColeccionDetail as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.ColeccionDetail;

public class RespuestaColeccionDetail extends Respuesta<ColeccionDetail> {

    public RespuestaColeccionDetail(){

    }
}
