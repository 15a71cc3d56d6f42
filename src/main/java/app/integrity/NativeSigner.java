/*
 * A static wrapper that hands five strings to a native library object and returns its byte array
 * unchanged. The instance field holds no state.
 */
package app.integrity;

import com.aheaditec.talsec_security.security.Natives;

public final class NativeSigner {
    public static final NativeSigner instance = new NativeSigner();

    public static final byte[] signData(String appCert, String nonce, String timestamp, String dependencyId, String sdkCert) {
        return Natives.a.c(appCert, nonce, timestamp, dependencyId, sdkCert);
    }
}
