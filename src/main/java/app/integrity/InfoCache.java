/*
 * Maps each flag to one position in BitFlags' two bytes: byteIndex picks the byte and bitIndex the
 * bit within it. For example, SECONDARY (0, 3) is value 8 in byte 0, as RulesTest checks.
 */
package app.integrity;

/**
 * Names the flags that BitFlags keeps in its two stored bytes.
 */
public final class InfoCache {
    public enum SettingKey {
        CHECK_RESULT(0, 0),
        FLAG(0, 1),
        PRIMARY(0, 2),
        SECONDARY(0, 3),
        FIRST_FLAG(1, 0),
        SECOND_FLAG(1, 1),
        FLAG_CHECK(1, 2);

        public final int byteIndex;
        public final int bitIndex;

        SettingKey(int byteIndex, int bitIndex) {
            this.byteIndex = byteIndex;
            this.bitIndex = bitIndex;
        }
    }
}
