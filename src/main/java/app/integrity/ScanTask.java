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
    public ScanTask(@NonNull final SecurityChecks checks, @NonNull Context context) {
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


    public final SecurityChecks checks;

    @Override
    public void run() {

        checks.integrityCheck.checkApp(this.context);

        checks.fridaCheck.checkFrida(this.context);
        checks.debugCheck.checkDebug(this.context);

        if (checks.hookInstallerCompatCheck != null) {
            checks.hookInstallerCompatCheck.checkHooks();
        }

        if (this.info != null) {
            checks.pahoCheck.checkPaho();
            if (checks.hookInstallerCompatCheck != null) {
                checks.hookInstallerCompatCheck.checkKeys(this.info);
                checks.hookInstallerCompatCheck.verifyKeys(this.info);
            }
        }

        checks.emulatorCheck.checkEmulator(this.context);
        checks.packageUtils.checkPackages(this.context);
    }
}
