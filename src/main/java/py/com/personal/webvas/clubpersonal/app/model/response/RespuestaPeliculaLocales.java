/*
 * Specializes Respuesta with ListadoLocal, the same type argument RespuestaPDVLocales uses.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoLocal;

public class RespuestaPeliculaLocales extends Respuesta<ListadoLocal> {

    public RespuestaPeliculaLocales(){

    }
}
