/*
 * Writes a named list of X509 certificates into a JSON object as one array, converting each
 * certificate with the inherited certificateJson.
 */
package app.integrity;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificatesField extends CertificateInfo {
    public final String fieldName;
    public final List<X509Certificate> certificates;

    public CertificatesField(String fieldName, List<X509Certificate> cert) {
        this.fieldName = fieldName;
        this.certificates = cert;
    }

    @Override
    public void writeJson(JSONObject object) throws JSONException {
        // A null list writes nothing, so the key is left out rather than mapped to an empty array.
        if (this.certificates == null) {
            return;
        }

        JSONArray array = new JSONArray();

        for (X509Certificate certificate : this.certificates) {
            // Null entries are skipped, so an empty or all-null list still writes an empty array
            // under fieldName.
            if (certificate != null) {
                JSONObject jsonCertificate = this.certificateJson(certificate);
                array.put(jsonCertificate);
            }
        }

        object.put(this.fieldName, array);
    }
}
