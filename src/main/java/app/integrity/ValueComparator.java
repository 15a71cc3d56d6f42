package app.integrity;

/**
 * Şifreli stringleri çözüp verilen değerle karşılaştıran statik helper.
 */
public final class ValueComparator {

    /**
     * Şifreli string'i decode edip verilen referans değer ile eşleşip eşleşmediğini döner.
     *
     * @param encodedOrExpected hex kodlu şifreli string
     * @param reference         referans plain string
     * @return eşleşirse true
     */
    public static boolean matchesDecoded(String encodedOrExpected, String reference) {
        // The comparison is exact and case-sensitive. A null reference throws
        // NullPointerException.
        String native_ = StringDecoder.xorDecode(StringDecoder.hexToBytes(encodedOrExpected));
        return reference.equals(native_);
    }
}
