/*
 * Specializes the generic Respuesta with CanjeBeneficio as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.CanjeBeneficio;

public class RespuestaCanjeBeneficio extends Respuesta<CanjeBeneficio> {
    public RespuestaCanjeBeneficio(){

    }
}
