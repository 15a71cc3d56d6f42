package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

/**
 * Reporter task keyed by the configuration's title.
 * <p>
 * Records a result and, depending on its flags, flushes it or notifies the
 * callback. Two bits in {@link BitFlags} can be switched on or off.
 * </p>
 */
public abstract class GaugeFlushTask extends AbstractEventReporter {

    public static final String FLAG_KEY = StringDecoder.decode("AB5BAD0A5C30");
    public static final String GAUGE_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("BE4AB03357363F9F2C7A8198"));

    public final BitFlags flagStore;
    public final ThreatCallback settings;

    public GaugeFlushTask(
            ThreatReporter internalCallback,
            BitFlags flagStore,
            ThreatCallback settings
    ) {
        super(internalCallback);
        this.flagStore = flagStore;
        this.settings = settings;
    }

    @Override
    public boolean isAvailable() {
        // Availability is keyed by the configuration title, whereas CounterFlushTask uses the
        // primary key.
        return isPath(settings.getConfig().getFlagJ());
    }

    /**
     * Applies the evaluation result, produces statuses and sends notifications.
     *
     * @param state risk flags containing detection flags
     */
    public void applyState(RiskFlags state) {
        // Progress is reported first with the value 16, before the status and the saved result.
        // CounterFlushTask passes 32 here.
        notifyProgress(settings.getCallbacks(), 16);

        settings.onStatus(settings.getConfig().getFlagJ());

        saveResult(StringDecoder.decode("BE4AB03357363F9F2C7A8198"), state);

        if (state.isCompromised()) {
            // This path calls flushInternal with false as its last argument, whereas
            // CounterFlushTask calls flushNow instead.
            flushInternal(GAUGE_KEY, settings.getConfig().getFlagJ(), false);
        }

        // Checked independently of the compromised flag, so a single state can both flush and
        // notify.
        if (state.isSuspicious()) {
            settings.notifyStatus(
                    settings.getConfig().getFlagJ(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("AB5BAD0A5C30"))
            );
        }
    }

    /** Enables or disables the primary detection bit. */
    public void setPrimaryEnabled(boolean enabled) {
        flagStore.setBitFor(InfoCache.SettingKey.PRIMARY, enabled);
    }

    /** Enables or disables the secondary detection bit. */
    public void setSecondaryEnabled(boolean enabled) {
        // Touches only the SECONDARY bit. The PRIMARY bit is set separately by setPrimaryEnabled.
        flagStore.setBitFor(InfoCache.SettingKey.SECONDARY, enabled);
    }
}
