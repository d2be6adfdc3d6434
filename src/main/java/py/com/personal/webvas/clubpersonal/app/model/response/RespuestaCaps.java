/*
 * Binds Respuesta's type argument to ListadoCap and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoCap;

public class RespuestaCaps extends Respuesta<ListadoCap> {

    public RespuestaCaps(){

    }
}
