/*
 * Binds Respuesta's type argument to ListadoRubro and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoRubro;

public class RespuestaRubros extends Respuesta<ListadoRubro> {
    public RespuestaRubros(){

    }
}
