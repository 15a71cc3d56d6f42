/*
 * Pairs an int error code with a message and an optional cause; both constructors set the final
 * code, which getCode returns.
 */
package app.integrity;

/**
 * Checked exception carrying an error code.
 */
public class ApiException extends Exception {

    public final int code;

    public ApiException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public ApiException(final int code, final String message, final Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
