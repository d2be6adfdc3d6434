/*
 * Binds Respuesta's type argument to Cupon and adds no members.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.Cupon;

public class RespuestaCupon extends Respuesta<Cupon> {
    public RespuestaCupon(){

    }
}
