package app.integrity;

import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * X.509 certificate wrapper for building certificate-related JSON fields.
 * <p>
 * Encodes a named certificate into a nested {@link JSONObject}.
 */
public class CertificateEntry extends CertificateInfo {

    public final String key;
    public final X509Certificate certificate;

    /**
     * Creates a CertificateEntry with the specified key name and certificate.
     *
     * @param key  the JSON key name for this certificate
     * @param cert the X.509 certificate to encode
     */
    public CertificateEntry(String key, X509Certificate cert) {
        this.key = key;
        this.certificate = cert;
    }

    /**
     * Builds the certificate JSON and writes it under the configured key.
     * Skips silently by writing nothing if the certificate is null.
     *
     * @param out target JSONObject to append to
     * @throws JSONException if JSON construction fails
     */
    @Override
    public void writeJson(JSONObject out) throws JSONException {
        // A null certificate leaves the output unchanged, so no key is written at all, not even a
        // null or empty object.
        if (certificate == null) {
            return;
        }
        JSONObject certJson = certificateJson(certificate);
        // put replaces any entry already stored under the same key in the output object.
        out.put(key, certJson);
    }
}
