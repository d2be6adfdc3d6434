/*
 * Binds Respuesta's type argument to DatosUsuario and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.DatosUsuario;

public class RespuestaDatosUsuario extends Respuesta<DatosUsuario> {
    public RespuestaDatosUsuario(){

    }
}
