/*
 * Specializes the generic Respuesta with BeneficioDetail as its type argument, adding nothing.
 */
package py.com.personal.webvas.clubpersonal.app.model.response;

import py.com.personal.webvas.clubpersonal.app.model.BeneficioDetail;

public class RespuestaBeneficioDetail extends Respuesta<BeneficioDetail> {

    public RespuestaBeneficioDetail(){

    }
}
