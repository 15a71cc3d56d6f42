package app.integrity;

/**
 * Exception carrying an integer error code and a message
 */
public class ThreatException extends ApiException {
    /**
     * Creates ThreatException with specified code and message
     *
     * @param errorCode    Error integer code
     * @param errorMessage Error message
     */
    public ThreatException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * Creates ThreatException with specified code, message and cause
     *
     * @param errorCode    Error integer code
     * @param errorMessage Error message
     * @param cause        Throwable that caused this error
     */
    public ThreatException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }
}
