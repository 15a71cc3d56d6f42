/*
 * Extends PrefsFileStore. The constructor passes a decoded store name and a fixed static list of
 * property names to the superclass. The only read, readPropertyValue, asks the inherited hasKey
 * whether a decoded key is present. If it is, the method returns the inherited readValue for a
 * decoded key; if not, it returns null. The class keeps no state of its own beyond what the
 * superclass holds.
 */
package app.integrity;

import android.content.Context;

public class SystemPropertyChecker extends PrefsFileStore {
    /**
     * Both key constants are decoded once, when the class loads, and are shared by every instance.
     */
    public static final String KEY_NAME = StringDecoder.decode("");
    public static final String KEY_VALUE = StringDecoder.xorDecode(StringDecoder.hexToBytes(""));

    /**
     * The list is built once, at class initialisation, from 37 decoded entries. Every instance
     * hands this same array to the superclass.
     */
    public static final String[] PROPERTY_NAMES = {
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
        StringDecoder.xorDecode(StringDecoder.hexToBytes("")),
    };

    public SystemPropertyChecker(Context context) {
        // The store name is decoded again on each construction, while the property list is the
        // shared static array.
        super(context, StringDecoder.decode(""), PROPERTY_NAMES);
    }

    /**
     * Callers must handle null, which is returned whenever the presence check fails.
     */
    public String readPropertyValue() {
        // Presence is checked first, so readValue is reached only for a stored key.
        if (this.hasKey(StringDecoder.decode(""))) {
            return this.readValue(StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }

        return null;
    }
}
