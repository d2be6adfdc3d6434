/*
 * Binds Respuesta's type argument to ListadoEvento and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoEvento;

public class RespuestaEventos extends Respuesta<ListadoEvento> {

    public RespuestaEventos(){

    }
}
