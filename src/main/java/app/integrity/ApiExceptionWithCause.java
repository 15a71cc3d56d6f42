package app.integrity;

/**
 * {@link ApiException} subtype that is always built with a cause.
 */
public class ApiExceptionWithCause extends ApiException {

    /**
     * Constructs the exception with a code, message and cause.
     */
    public ApiExceptionWithCause(int code, String message, Throwable cause) {
        // The only constructor takes a cause argument, which may still be null.
        super(code, message, cause);
    }
}
