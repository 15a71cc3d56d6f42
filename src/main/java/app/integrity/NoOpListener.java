package app.integrity;

/**
 * Specialized implementation of ResultCallback that does nothing.
 */
public class NoOpListener implements ResultCallback {
    /**
     * Ignores every result, for callers that need a non-null callback.
     */
    @Override
    public void onResult(int result) {
        // NOP
    }
}
