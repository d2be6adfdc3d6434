/*
 * Binds Respuesta's type argument to ListadoPelicula and adds no members of its own.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoPelicula;

public class RespuestaPeliculas extends Respuesta<ListadoPelicula> {

    public RespuestaPeliculas(){

    }
}
