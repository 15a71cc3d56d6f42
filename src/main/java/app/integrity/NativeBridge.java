package app.integrity;

import com.aheaditec.talsec_security.security.Natives;

/**
 * Static access to native calls.
 */
public final class NativeBridge {
  public static final NativeBridge INSTANCE = new NativeBridge();

  /**
   * Returns Natives.a.k() unchanged, with no caching in this class.
   */
  public static final boolean isNativeReady() {
    return Natives.a.k();
  }

  /**
   * Passes the APK paths of the installed hook apps to the native layer.
   *
   * @param sourceDirs APK paths of the hook apps found installed
   * @return result of the native call
   */
  public static final boolean verify(String[] sourceDirs) {
    return Natives.a.b(sourceDirs);
  }

  /**
   * Returns the hook-app package list from the native layer.
   */
  public static final String[] getHookPackages() {
    return Natives.a.g();
  }

  /**
   * Returns a status flag from the native layer.
   */
  public static final boolean isTampered() {
    return Natives.a.i();
  }
}
