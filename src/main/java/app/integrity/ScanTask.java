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
    public final KeyHandler info;

    /**
     * Initialises the task with the checks to run
     */
    public ScanTask(@NonNull final ComponentRegistry checks, @NonNull Context context) {
        this.checks = checks;
        this.context = context;

        this.info = loadInfo();
    }

    /**
     * Creates the key handler
     *
     * @return Key handler, or {@code null} on failure
     */
    public final KeyHandler loadInfo() {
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

        if (checks.hookInstallerCompatCheck != null) {
            checks.hookInstallerCompatCheck.runCheck();
        }

        if (this.info != null) {
            checks.pahoCheck.runCheck();
            if (checks.hookInstallerCompatCheck != null) {
                checks.hookInstallerCompatCheck.applyCheck(this.info);
                checks.hookInstallerCompatCheck.finishCheck(this.info);
            }
        }

        checks.emulatorCheck.runDetection(this.context);
        checks.packageUtils.runChecks(this.context);
    }
}
