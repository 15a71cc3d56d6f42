/*
 * Holds mutable scan state for a reporter: a set of seen values, a pending list, a timestamp, an
 * active switch and the reporter's enabled flag, captured at construction.
 */
package app.integrity;

import android.content.Context;

import app.security.AbstractEventReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reporter holding scan state.
 */
public final class ScanState extends AbstractEventReporter {

    public final Context context;
    public Set<String> seenValues;
    public long lastUpdate;
    public List<String> pendingItems;
    public boolean active;
    public final boolean flag;

    public static final String STATE_TAG = StringDecoder.decode("B04CA508552323");
    public static final String STATE_NAME =
            StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA1F8442C4FA7DDF755D7FFEDEA88738E3E7615"));


    /**
     * Constructor.
     *
     * @param threatReporter receives threat reporter class triggering scan safety checks
     * @param context receives the context kept by this state
     */
    public ScanState (ThreatReporter threatReporter, Context context) {
        super(threatReporter);

        seenValues = new HashSet<>();
        lastUpdate = 0;
        pendingItems = new ArrayList<>();
        active = true;
        this.context = context;
        // Read once here, so later changes to the reporter's enabled state do not show in flag.
        flag = threatReporter.isEnabled();

    }

    /**
     * The body is empty, so calling initialize runs nothing, and isAvailable always reports false.
     */
    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
