package py.com.personal.webvas.authentication.exception;

/**
 * What went wrong, as ExceptionUtils.determinarError tells it: the root cause, its class and the
 * message to show (null when the cause is not one it knows).
 */
public class Error {

    private Class<?> errorClass;
    private Throwable cause;
    private String message;

    public Error() {
    }

    public void setErrorClass(Class<?> errorClass) {
        this.errorClass = errorClass;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" +
                "errorClass=" + errorClass +
                ", cause=" + cause +
                ", message='" + message + '\'' +
                '}';
    }
}
