/*
 * Specializes the generic Respuesta with ListadoBeneficio as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoBeneficio;

public class RespuestaBeneficios extends Respuesta<ListadoBeneficio> {

    public RespuestaBeneficios(){

    }
}
