package py.com.personal.webvas.authentication.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

    @Test
    public void lineIsANineAndEightDigits() {
        assertTrue(Util.numeroLineaValido("981123456"));
        assertFalse(Util.numeroLineaValido("0981123456"));
        assertFalse(Util.numeroLineaValido("98112345"));
        assertFalse(Util.numeroLineaValido("21123456a"));
        assertFalse(Util.numeroLineaValido(null));
    }

    @Test
    public void mailNeedsUserAndDomain() {
        assertTrue(Util.isValidMail("maria@correo.example"));
        assertFalse(Util.isValidMail("maria@"));
        assertFalse(Util.isValidMail("maria.correo.example"));
        assertFalse(Util.isValidMail(null));
    }
}
