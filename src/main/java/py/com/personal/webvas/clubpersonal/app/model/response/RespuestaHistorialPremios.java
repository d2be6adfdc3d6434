/*
 * Specializes the generic Respuesta with ListadoHistorialPremio as its type argument, adding
 * nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialPremio;

public class RespuestaHistorialPremios extends Respuesta<ListadoHistorialPremio> {

    public RespuestaHistorialPremios(){

    }
}
