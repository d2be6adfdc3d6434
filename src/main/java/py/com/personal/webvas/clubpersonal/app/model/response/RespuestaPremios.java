/*
 * Binds Respuesta's type argument to ListadoPremio and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoPremio;

public class RespuestaPremios extends Respuesta<ListadoPremio> {

    public RespuestaPremios(){

    }
}
