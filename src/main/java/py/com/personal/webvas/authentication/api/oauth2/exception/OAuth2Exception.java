/*
 * Checked exception that carries an OAuth2 ErrorResponse along with the usual message and cause,
 * so that ExceptionUtils.determinarError can read the server's error description when this is the
 * root cause.
 */
package py.com.personal.webvas.authentication.api.oauth2.exception;

import py.com.personal.webvas.authentication.api.oauth2.response.ErrorResponse;

public class OAuth2Exception extends Exception{

  private ErrorResponse errorResponse;
  
  public OAuth2Exception(ErrorResponse errorResponse){
    this.errorResponse = errorResponse;
  }
  
  public OAuth2Exception(String detailMessage, ErrorResponse errorResponse){
    super(detailMessage);
    this.errorResponse = errorResponse;
  }
  
  public OAuth2Exception(String detailMessage, ErrorResponse errorResponse, Throwable throwable){
    super(detailMessage, throwable);
    this.errorResponse = errorResponse;
  }
  
  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }
  
  @Override
  public String toString() {
    // Only the error response appears in this text; the detail message and cause are left out.
    return "OAuth2Exception{"+"errorResponse="+errorResponse+'}'; 
  }
  
}
