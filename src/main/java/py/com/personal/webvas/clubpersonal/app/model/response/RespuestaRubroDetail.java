/*
 * Binds Respuesta's type argument to Rubro and adds no members.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.Rubro;

public class RespuestaRubroDetail extends Respuesta<Rubro> {

    public RespuestaRubroDetail(){

    }
}
