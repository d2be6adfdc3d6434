/*
 * Specializes the generic Respuesta with ListadoHistorialPuntos as its type argument, adding
 * nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialPuntos;

public class RespuestaHistorialPuntos extends Respuesta<ListadoHistorialPuntos> {

    public RespuestaHistorialPuntos(){

    }
}
