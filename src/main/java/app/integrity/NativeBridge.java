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
   * Passes the given hashes to the native layer.
   *
   * @param expectedHashes expected hash list
   * @return result of the native call
   */
  public static final boolean verify(String[] expectedHashes) {
    return Natives.a.b(expectedHashes);
  }

  /**
   * Returns hashes from the native layer.
   */
  public static final String[] getHashes() {
    return Natives.a.g();
  }

  /**
   * Returns a status flag from the native layer.
   */
  public static final boolean isTampered() {
    return Natives.a.i();
  }
}
