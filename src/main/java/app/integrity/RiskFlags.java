/*
 * Holds three pass/fail results and an optional timestamp, and derives two verdicts from them.
 * isCompromised is true when any result failed, and isSuspicious looks at the first result or the
 * first two.
 */
package app.integrity;

public class RiskFlags {
    public final boolean firstPassed;
    public final boolean secondPassed;

    public final boolean thirdPassed;
    /**
     * Stays null until setTimestamp is called; the setter boxes the long into a Long.
     */
    public Long timestamp = null;

    public RiskFlags(boolean firstPassed, boolean secondPassed, boolean thirdPassed) {
        this.firstPassed = firstPassed;
        this.secondPassed = secondPassed;
        this.thirdPassed = thirdPassed;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSuspicious() {
        // Both strings are fixed, so this test gives the same answer on every call. When it holds,
        // a failure in either of the first two results counts; otherwise only the first result
        // matters.
        if (StringDecoder.decode("BD5BB3135A").contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B94FAC16")))) {
            return !(firstPassed && secondPassed);
        }
        return !firstPassed;
    }

    public boolean isCompromised() {
        // Example: (true, true, false) is compromised here, yet it is not suspicious, because
        // isSuspicious ignores the third result.
        return !firstPassed || !secondPassed  || !thirdPassed;
    }
}
