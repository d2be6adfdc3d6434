/*
 * Specializes Respuesta with EventoDetail as its type argument and adds nothing else.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;

public class RespuestaEventoDetail extends Respuesta<EventoDetail> {

    public RespuestaEventoDetail(){

    }
}
