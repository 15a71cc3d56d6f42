/*
 * Turns hex text into bytes and XORs them with a repeating key to make strings; decode chains the
 * two steps.
 */
package app.integrity;

public class StringDecoder {
    // Placeholder key: the real key is not part of these sources, so decoded strings are not readable text.
    public static byte[] xorKey = {0x01};

    public static String decode(String encoded) {
        return xorDecode(hexToBytes(encoded));
    }

    public static String xorDecode(byte[] encodedByte) {
        byte[] decodedBytes = new byte[encodedByte.length];
        for (int i = 0; i < encodedByte.length; i++) {
            // The key repeats: byte i is combined with xorKey[i % xorKey.length]. The output has
            // the same length as the input.
            byte key = xorKey[i % xorKey.length];
            decodedBytes[i] = (byte) (encodedByte[i] ^ key);
        }
        // The bytes are turned into text using the platform default charset.
        return new String(decodedBytes);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        // Each pair of hex digits makes one byte. For example, "a5" gives 10 << 4 plus 5, which is
        // 0xA5. An odd length reads past the end and throws StringIndexOutOfBoundsException.
        for (int i = 0; i < hex.length(); i += 2) {
            int index = i / 2;
            bytes[index] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
            bytes[index] += (byte) Character.digit(hex.charAt(i + 1), 16);
        }
        return bytes;
    }
}
