/*
 * Turns an X509Certificate into a JSON object holding the issuer and subject names, their
 * alternative names, their unique ids and the serial number, for subclasses that implement
 * JsonWritable. certificateJson drives the work. Helper methods convert bit arrays to strings and
 * alternative-name collections to arrays, and they absorb parsing failures so that one bad
 * extension does not abort the whole object.
 */
package app.integrity;

import androidx.annotation.NonNull;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CertificateInfo implements JsonWritable {
    public static final String ISSUER_KEY = StringDecoder.decode("B649B30F5C30");
    public static final String ISSUER_ALT_NAMES_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B649B30F5C301B942A76878F239F94864105449FC464"));
    public static final String ISSUER_UNIQUE_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("B649B30F5C30139C"));
    public static final String SERIAL_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC5FB213582E"));
    public static final String SUBJECT_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FA2105C212E"));
    public static final String SUBJECT_ALT_NAMES_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FA2105C212EB9326790932C8A8999522E6B93CC720B"));
    public static final String SUBJECT_UNIQUE_ID_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4FA2105C212EB13A"));

    /**
     * Each bit becomes one character from a fixed pair of decoded strings, so a 3-bit id gives a
     * 3-character string. Null stays null, and JSONObject.put then drops that key.
     */
    public final String bitsToString(boolean[] bit) {
        if (bit == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (boolean b : bit) {
            if (b) {
                sb.append(StringDecoder.decode("EE"));
            } else {
                sb.append(StringDecoder.decode("EF"));
            }
        }
        return sb.toString();
    }

    /**
     * A null collection, as returned when the certificate lacks the extension, gives an empty
     * array. Each entry is a [type, value] list and is stored as its toString text.
     */
    public final JSONArray listToJsonArray(Collection<List<?>> list) {
        JSONArray result = new JSONArray();
        if (list == null) {
            return result;
        }
        for (var element : list) {
            result.put(element.toString());
        }
        return result;
    }

    public JSONObject certificateJson(@NonNull X509Certificate certificate) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ISSUER_KEY, certificate.getIssuerDN().getName());
        jsonObject.put(ISSUER_ALT_NAMES_KEY, issuerAltNamesJson(certificate));
        jsonObject.put(ISSUER_UNIQUE_ID_KEY, bitsToString(certificate.getIssuerUniqueID()));
        // The serial is a BigInteger, which JSONObject keeps as a Number.
        jsonObject.put(SERIAL_KEY, certificate.getSerialNumber());
        jsonObject.put(SUBJECT_KEY, certificate.getSubjectDN().getName());
        jsonObject.put(SUBJECT_ALT_NAMES_KEY, subjectAltNamesJson(certificate));
        jsonObject.put(SUBJECT_UNIQUE_ID_KEY, bitsToString(certificate.getSubjectUniqueID()));
        return jsonObject;
    }

    /**
     * getIssuerAlternativeNames throws CertificateParsingException on a malformed extension; any
     * exception here falls back to an empty array.
     */
    public final JSONArray issuerAltNamesJson(X509Certificate certificate) {
        try {
            return listToJsonArray(certificate.getIssuerAlternativeNames());

        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Handles subject names the same way as the issuer version, with the same empty-array fallback
     * on any exception.
     */
    public final JSONArray subjectAltNamesJson(X509Certificate certificate) {
        try {
            return listToJsonArray(certificate.getSubjectAlternativeNames());

        } catch (Exception e) {
            return new JSONArray();
        }
    }

}
