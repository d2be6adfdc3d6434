/*
 * Binds Respuesta's type argument to ListadoZona and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoZona;

public class RespuestaZonas extends Respuesta<ListadoZona> {
    public RespuestaZonas(){

    }
}
