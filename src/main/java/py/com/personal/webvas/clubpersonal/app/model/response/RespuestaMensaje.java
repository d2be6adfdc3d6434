/*
 * Binds Respuesta's type argument to Mensaje and adds no members.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.Mensaje;

public class RespuestaMensaje extends Respuesta<Mensaje> {

    public RespuestaMensaje(){

    }
}
