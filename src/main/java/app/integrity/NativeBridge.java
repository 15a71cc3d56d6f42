package app.integrity;

import com.aheaditec.talsec_security.security.Natives;

public final class NativeBridge {
  public static final NativeBridge INSTANCE = new NativeBridge();

  /**
   * Returns Natives.a.k() unchanged, with no caching in this class.
   */
  public static final boolean isNativeReady() {
    return Natives.a.k();
  }
}
