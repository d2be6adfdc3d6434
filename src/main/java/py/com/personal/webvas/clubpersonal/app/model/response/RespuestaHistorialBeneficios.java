/*
 * Specializes the generic Respuesta with ListadoHistorialBeneficio as its type argument, adding
 * nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.list.ListadoHistorialBeneficio;

public class RespuestaHistorialBeneficios extends Respuesta<ListadoHistorialBeneficio> {

    public RespuestaHistorialBeneficios(){

    }
}
