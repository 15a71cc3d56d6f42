package app.integrity;

import android.content.Context;

import app.security.ThreatCallback;

/**
 * Kaynak değerini bilinen öneklere göre ve paket imzasını kontrol eder.
 */
public class RootDetectionTask extends CounterFlushTask {
    /**
     * isAllowedSource decodes the same encoded text inline rather than reading these fields.
     * Changing a field alone does not change that check.
     */
    public static final String PREFIX_ONE = StringDecoder.decode("BC55AD54582C3E8A317A91CF348E93944D2542");
    public static final String PREFIX_TWO = StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD5451373B8F3B7ADB80329B909156204086"));

    /**
     * Kaynak konfigürasyonu.
     */
    public final ActionConfig sourceConfig;

    public RootDetectionTask(ThreatReporter logger, BitFlags settings, ThreatCallback stateHolder, ActionConfig sourceConfig) {
        super(logger, settings, stateHolder);
        this.sourceConfig = sourceConfig;
    }

    /**
     * The source result goes to setFlagEnabled before the signature check runs. The third
     * RiskFlags value is always true here.
     */
    private RiskFlags buildResult(Context context) {
        boolean sourceAllowed = checkConfiguredSource();
        setFlagEnabled(sourceAllowed);
        boolean signatureMatched = checkInstalledApp(context);
        return new RiskFlags(
                sourceAllowed,
                signatureMatched,
                true
        );
    }

    public final boolean hasPrefix(String source, String prefix) {
        return source.startsWith(prefix);
    }

    public final boolean checkConfiguredSource() {
        return isAllowedSource(sourceConfig.getTitle());
    }

    @Override
    public void initialize(Context context) {
        runCheck(context);
    }

    /**
     * Package imzasını kontrol eder.
     */
    public final boolean checkInstalledApp(Context context) {
        // A non-null fingerprint is recorded and gives false, which flags the check. Null is the
        // only outcome that returns true.
        String packageFingerprint = CertificateNatives.getSignatureString(context, sourceConfig.getKeys());
            if (packageFingerprint != null) {
            addPrimaryPair(StringDecoder.decode("AA54AF1C5F2B39913F7FBC8F319F9C9C482A519BCE792B659FF0D57CDCCCCDDCA95F"), packageFingerprint);
            return false;
        }
        return true;
    }

    public void runCheck(Context context) {
        super.applyState(measure(() -> buildResult(context)));
    }

    public final boolean isAllowedSource(String source) {
        // The placeholder keeps startsWith from receiving a null receiver. Every configured value
        // must still be non-null, because startsWith(null) throws NullPointerException.
        if (source == null) source = StringDecoder.decode("BE5EA2");
        boolean matchesFirstPrefix = hasPrefix(source, StringDecoder.decode("BC55AD54582C3E8A317A91CF348E93944D2542"));
        boolean matchesSecondPrefix = hasPrefix(source, StringDecoder.xorDecode(StringDecoder.hexToBytes("BC55AD5451373B8F3B7ADB80329B909156204086")));
        String[] allowedSources = sourceConfig.getCategory();
        boolean matchesConfigured = false;
        // `|=` evaluates every candidate without short-circuiting. An empty category array leaves
        // this false, so only the two built-in prefixes can accept the source.
        for (String sourceCandidate : allowedSources) matchesConfigured |= hasPrefix(source, sourceCandidate);
        boolean allowed = matchesSecondPrefix || matchesFirstPrefix || matchesConfigured;
        // Only rejected sources are recorded, together with the substituted value when the input
        // was null.
        if (!allowed) {
            addPrimaryPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AF1C5F2B39913F7FBC8F319F9C9C482A519BCE792B659FF0D57C")), source);
        }
        return allowed;
    }
}
