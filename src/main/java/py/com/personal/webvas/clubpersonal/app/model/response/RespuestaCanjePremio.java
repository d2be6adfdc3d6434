/*
 * Binds Respuesta's type argument to MensajeCanje and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.MensajeCanje;

public class RespuestaCanjePremio extends Respuesta<MensajeCanje> {
    public RespuestaCanjePremio(){

    }
}
