/*
 * Bound service that exposes the account authenticator to the system; each bind creates a new
 * PersonalAuthenticator and returns its binder.
 */
package py.com.personal.webvas.authentication.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Servicio que levanta el Autenticador.
 */
public class PersonalAuthenticatorService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    PersonalAuthenticator authenticator = new PersonalAuthenticator(this);
    return authenticator.getIBinder();
  }
  
}
