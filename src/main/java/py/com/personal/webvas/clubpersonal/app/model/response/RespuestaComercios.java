/*
 * Binds Respuesta's type argument to ListadoComercio and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoComercio;

public class RespuestaComercios extends Respuesta<ListadoComercio> {

    public RespuestaComercios(){

    }
}
