/*
 * Gives fixed answers for readiness, hook list and tampering, and derives the certificate answers
 * from PackageManager. The three certificate methods read only the first signature through
 * signature() and hash it with hash(); any lookup or digest failure yields null, and only e looks
 * at certificateIds.
 */
package com.aheaditec.talsec_security.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Stand-in for the SDK's native library, which these sources do not hold. What Java can do from
 * the arguments it does: the app's signing certificate from PackageManager, its SHA-256 hash
 * (Base64) and its membership in a given list. The rest is plain: the library counts as ready,
 * it holds no hook-app list and reports no tampering, and a report is "signed" with a digest of
 * its fields, not with a key.
 */
public final class Natives {
    public static final Natives a = new Natives();

    /** Ready: the stand-in needs no loading. */
    public boolean k() {
        return true;
    }

    /** Hook-app package list: the stand-in has none. */
    public String[] g() {
        return null;
    }

    /** A hook is present when any listed hook app's APK was found. */
    public boolean b(String[] sourceDirs) {
        return sourceDirs != null && sourceDirs.length > 0;
    }

    /** Tampering: the stand-in sees none. */
    public boolean i() {
        return false;
    }

    /** SHA-256 of the report's fields in order; no key is involved. */
    public byte[] c(String appCert, String nonce, String timestamp, String dependencyId, String sdkCert) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (String part : new String[]{appCert, nonce, timestamp, dependencyId, sdkCert}) {
                digest.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
                digest.update((byte) 0);
            }
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's signing certificate hash and certificate; null when there is none. */
    public Pair<String, X509Certificate> a(Context context, String[] certificateIds) {
        Signature signature = signature(context);
        if (signature == null) {
            return null;
        }
        X509Certificate certificate = null;
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
        } catch (Exception notX509) {
            // the hash stays usable
        }
        return new Pair<>(hash(signature), certificate);
    }

    /** The app's signing certificate hash. */
    public String d(Context context, String[] certificateIds) {
        Signature signature = signature(context);
        return signature == null ? null : hash(signature);
    }

    /** The app's signing certificate hash when it is not one of the given hashes, else null. */
    public String e(Context context, String[] certificateIds) {
        String hash = d(context, certificateIds);
        return hash == null || certificateIds != null && Arrays.asList(certificateIds).contains(hash) ? null : hash;
    }

    private static Signature signature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? null : signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String hash(Signature signature) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
