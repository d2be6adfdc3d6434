/*
 * Specializes the generic Respuesta with ListadoColeccion as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoColeccion;

public class RespuestaColecciones extends Respuesta<ListadoColeccion> {

    public RespuestaColecciones(){

    }
}
