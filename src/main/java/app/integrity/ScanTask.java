package app.integrity;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Runs each configured check once
 *
 */
public final class ScanTask implements Runnable {

    /**
     * Application {@link Context}
     */
    public final Context context;
    /**
     * Key handler, or {@code null} if it could not be created
     */
    public final KeyHandler keyHandler;

    /**
     * Initialises the task with the checks to run
     */
    public ScanTask(@NonNull final ComponentRegistry checks, @NonNull Context context) {
        this.checks = checks;
        this.context = context;

        this.keyHandler = createKeyHandler();
    }

    /**
     * Creates the key handler
     *
     * @return Key handler, or {@code null} on failure
     */
    public final KeyHandler createKeyHandler() {
        try {
            return KeyHandlerFactory.createKeyHandler();
        } catch (ThreatException e) {
            return null;
        }
    }


    public final ComponentRegistry checks;

    @Override
    public void run() {

        checks.integrityCheck.runCheck(this.context);

        checks.fridaCheck.applyChecks(this.context);
        checks.debugCheck.runChecks(this.context);

        if (checks.screenLockCheck != null) {
            checks.screenLockCheck.runCheck();
        }

        if (this.keyHandler != null) {
            checks.rootProbe.runCheck();
            if (checks.screenLockCheck != null) {
                checks.screenLockCheck.applyCheck(this.keyHandler);
                checks.screenLockCheck.finishCheck(this.keyHandler);
            }
        }

        checks.emulatorCheck.runDetection(this.context);
        checks.rootCheck.runChecks(this.context);
    }
}
