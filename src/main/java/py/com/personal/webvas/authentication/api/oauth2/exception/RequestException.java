/*
 * Plain checked exception for a failed request; when it is the root cause,
 * ExceptionUtils.determinarError maps it to the generic authentication-process error text.
 */
package py.com.personal.webvas.authentication.api.oauth2.exception;

public class RequestException extends Exception {

  public RequestException() {
    super();
  }

  public RequestException(String detailMessage) {
    super(detailMessage);
  }

  public RequestException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public RequestException(Throwable throwable) {
    super(throwable);
  }
  
}
