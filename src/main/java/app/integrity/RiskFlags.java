package app.integrity;

public class RiskFlags {
    public final boolean rootDetected;
    public final boolean hookDetected;

    public final boolean emulatorDetected;
    /**
     * Null until setTimestamp is called.
     */
    public Long timestamp = null;

    public RiskFlags(boolean rootDetected, boolean hookDetected, boolean emulatorDetected) {
        this.rootDetected = rootDetected;
        this.hookDetected = hookDetected;
        this.emulatorDetected = emulatorDetected;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSuspicious() {
        // Both sides are fixed decoded strings, so the same branch is taken on every call.
        if (StringDecoder.decode("BD5BB3135A").contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B94FAC16")))) {
            return !(rootDetected && hookDetected);
        }
        return !rootDetected;
    }

    /**
     * True as soon as any single flag is false.
     */
    public boolean isCompromised() {
        return !rootDetected || !hookDetected  || !emulatorDetected;
    }
}
