/*
 * Specializes the generic Respuesta with ListadoItemBusqueda as type argument; no members are
 * added.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoItemBusqueda;

public class RespuestaBusqueda extends Respuesta<ListadoItemBusqueda> {

    public RespuestaBusqueda(){

    }
}
