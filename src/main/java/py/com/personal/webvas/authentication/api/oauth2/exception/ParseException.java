package py.com.personal.webvas.authentication.api.oauth2.exception;

/**
 * Checked exception for a reply whose body cannot be read; determinarError maps it to the generic
 * authentication-process message.
 */
public class ParseException extends Exception {

  public ParseException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

}
