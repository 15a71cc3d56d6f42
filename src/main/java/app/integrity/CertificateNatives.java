/*
 * Static wrappers that forward a context and an array of certificate ids to a native library
 * object and return its result unchanged, either a String and X509Certificate pair or a string.
 * The singleton instance holds no state, and every method is static.
 */
package app.integrity;

import android.content.Context;
import android.util.Pair;

import com.aheaditec.talsec_security.security.Natives;

import java.security.cert.X509Certificate;

public final class CertificateNatives {
    public static final CertificateNatives instance = new CertificateNatives();

    public static final Pair<String, X509Certificate> getCertificatePair(Context context, String[] certificateIds) {
        return Natives.a.a(context, certificateIds);
    }

    public static final String getSignatureHash(Context context, String[] certificateIds) {
        return Natives.a.d(context, certificateIds);
    }

    public static final String getSignatureString(Context context, String[] certificateIds) {
        return Natives.a.e(context, certificateIds);
    }
}
