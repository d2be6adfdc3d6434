/*
 * Binds Respuesta's type argument to ListadoLocal and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoLocal;

public class RespuestaLocales extends Respuesta<ListadoLocal> {

    public RespuestaLocales(){

    }
}
