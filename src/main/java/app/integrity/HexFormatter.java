/*
 * Function object that unwraps a Number to its byte and formats it with a decoded format string;
 * toHex passes the shared INSTANCE to joinToString.
 */
package app.integrity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter INSTANCE = new HexFormatter();

    public HexFormatter() {
        super(1);
    }

    public final CharSequence formatByte(byte b) {
        return String.format(StringDecoder.decode("FA0AF202"), b);
    }

    @Override
    public Object invoke(Object value) {
        return this.formatByte(((Number) value).byteValue());
    }
}
