/*
 * Specializes Respuesta with ListadoFuncion and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoFuncion;

public class RespuestaFunciones extends Respuesta<ListadoFuncion> {

    public RespuestaFunciones(){

    }
}
