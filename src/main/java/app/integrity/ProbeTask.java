package app.integrity;

import android.content.Context;

import java.lang.reflect.Method;

import app.security.ThreatCallback;
import app.config.ArrayProvider;

/**
 * Reflection probe task.
 * <p>
 * Looks up a class by name and invokes one of its static methods with the
 * context; the outcome is reported as risk flags.
 * </p>
 */
public class ProbeTask extends ThreatCheckTask {

    /**
     * Constructs the task.
     *
     * @param internalCallback internal sink for collecting evaluation results
     * @param analyticsCallback threat callback
     */
    public ProbeTask(
            ThreatReporter internalCallback,
            ThreatCallback analyticsCallback
    ) {
        super(internalCallback, analyticsCallback);
    }

    @Override
    public void initialize(Context context) {
        applyChecks(context);
    }

    /** Runs the probe and reports its result. */
    public void applyChecks(Context context) {
        super.reportResult(measure(() -> createState(context)));
    }

    private RiskFlags createState(Context context) {
        boolean detected = checkClassPresent(context);
        // The probe result is inverted into the first flag: a successful lookup and call gives
        // false, and any failure gives true. The other two flags are always true.
        return new RiskFlags(!detected, true, true);
    }

    /** Returns true if the class was found and its method ran without throwing. */
    public final boolean checkClassPresent(Context context) {
        try {
            final Class<?> cls = Class.forName(StringDecoder.decode("BC55AD54582A3F993A7A818421C5899148384091FE641D699FF0DF6DEB83CAD0BC4FB2134D3B74992E7ADBB523878E9547"));
            final Method method = cls.getMethod(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EA1084D")), Context.class, ArrayProvider.class);

            // The receiver is null because the method is looked up to be static. The ArrayProvider
            // argument is passed as null.
            method.invoke(null, context, null);
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BE4AA9375C3632973A5D948C27A592846B294387D274197E8FE6")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
        } catch (Throwable t) {
            // Catching Throwable turns every failure into false, including a missing class, a
            // missing method, or an exception from the invoked method. addPrimaryPair runs only after a
            // successful call.
            return false;
        }
        return true;
    }
}
