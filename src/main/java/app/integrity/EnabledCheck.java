package app.integrity;

import android.content.Context;

import androidx.annotation.NonNull;

import app.security.ThreatCallback;

/**
 * A class that serves to check and communicate an enabled feature.
 */
public final class EnabledCheck extends SettingsToggle {
  /**
   * isSecure() on this object decides whether the key handling runs.
   */
  public final KeyguardHelper keyguard;

  /**
   * Constructor.
   * @param keyguard class telling whether the device is secured by a screen lock
   * @param flagSaver class saving check statuses to persistent local storage
   * @param callback communication-to-user class
   */
  public EnabledCheck(KeyguardHelper keyguard, BitFlags flagSaver, ThreatCallback callback) {
    super(flagSaver, callback);
    this.keyguard = keyguard;
  }

  /**
   * Part of ContextInitializer interface specification - method for running the check.
   * @param context receives handle to the context object
   */
  @Override
  public void initialize(Context context) {
    runCheck();
  }

  /**
   * Runs the enabled check.
   */
  public void runCheck() {
    boolean enabled = keyguard.isSecure();
    // The isSecure result is passed to disableAndLog unchanged.
    disableAndLog(enabled);
  }

  /**
   * Returns true only when getKey throws code -7779. A normal return gives false, and any other
   * code is rethrown.
   */
  public final boolean runIntegrityCheck(KeyHandler cryptoStore) throws ThreatException {
    boolean compromised = true;
    try {
      cryptoStore.getKey();
      compromised = false;
    } catch (ThreatException e) {
      // only error code -7779 counts as compromised, other errors are passed on
      if (e.getCode() != -7779) {
        throw e;
      }
    }
    return compromised;
  }

  /**
   * If the key turns out to be compromised, it is deleted and created again.
   *
   * @param cryptoStore crypto store receives crypto store, which may not be enabled
   */
  public void applyCheck(@NonNull KeyHandler cryptoStore) {
    // If runIntegrityCheck throws, this stays false. If handleCheck throws, it is already true.
    boolean compromised = false;
    boolean enabled = keyguard.isSecure();
    // When not secure, false is reported and the key store is left untouched.
    if (!enabled) {
      enableAndLog(false);
      return;
    }
    try {
      compromised = runIntegrityCheck(cryptoStore);
      if (compromised) {
        handleCheck(cryptoStore);
      }
    } catch(ThreatException e) {
      // threat caught
    }
    enableAndLog(compromised);
  }

  /**
   * Only a usable key is deleted; finishCheck then creates a key if none is usable.
   */
  public final void handleCheck(KeyHandler cryptoStore) throws ThreatException {
    if (cryptoStore.isUsable()) {
      cryptoStore.deleteKey();
    }
    finishCheck(cryptoStore);
  }

  /**
   * Errors from createKey are swallowed, so the key may still be missing afterwards.
   */
  public void finishCheck(@NonNull KeyHandler cryptoStore) {
    try {
      if (!cryptoStore.isUsable()) {
        cryptoStore.createKey();
      }
    } catch (ThreatException e) {
      // threat caught
    }
  }

  @Override
  public boolean isAvailable() {
    return false;
  }
}
