/*
 * Specializes Respuesta with ListadoFuncion, the same type argument RespuestaFunciones uses.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoFuncion;

public class RespuestaEventoFunciones extends Respuesta<ListadoFuncion> {

    public RespuestaEventoFunciones(){

    }
}
