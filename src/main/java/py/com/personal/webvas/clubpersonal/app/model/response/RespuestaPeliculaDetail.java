/*
 * Specializes the generic Respuesta with PeliculaDetail as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;

public class RespuestaPeliculaDetail extends Respuesta<PeliculaDetail> {

    public RespuestaPeliculaDetail(){

    }
}
