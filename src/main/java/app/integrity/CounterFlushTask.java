package app.integrity;

import app.security.AbstractEventReporter;
import app.security.ThreatCallback;

/**
 * Reporter task keyed by the configuration's primary key.
 * <p>
 * Records a result and, depending on its flags, flushes it or notifies the
 * callback. A single bit in {@link BitFlags} can be switched on or off.
 * </p>
 */
public abstract class CounterFlushTask extends AbstractEventReporter {

    /**
     * Both keys are decoded once, during class initialization. FLAG_KEY goes through decode, and
     * SETTINGS_KEY goes through hexToBytes and then xorDecode.
     */
    public static final String FLAG_KEY = StringDecoder.decode("AA54B4084C312E9D3A5A9B92368A919C453F4C9DCF44177F98E1D3");
    public static final String SETTINGS_KEY = StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54AF1C5F2B39913F7FA6952D9998"));

    public final BitFlags flagStore;
    public final ThreatCallback settings;

    public CounterFlushTask(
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
        // Availability is keyed by the configuration's primary key, whereas GaugeFlushTask uses
        // the title.
        return isPath(settings.getConfig().getFlagE());
    }

    /**
     * Applies the evaluation result, produces statuses and sends notifications.
     *
     * @param state risk flags containing detection flags
     */
    public void applyState(RiskFlags state) {
        // Progress is reported first with the value 32, before the status and the saved result.
        // GaugeFlushTask passes 16 here.
        notifyProgress(settings.getCallbacks(), 32);

        settings.onStatus(settings.getConfig().getFlagE());

        saveResult(StringDecoder.decode("AA54AF1C5F2B39913F7FA6952D9998"), state);

        // The compromised and suspicious checks are independent, so a single state can both flush
        // and notify.
        if (state.isCompromised()) {
            flushNow(SETTINGS_KEY, settings.getConfig().getFlagE());
        }

        if (state.isSuspicious()) {
            settings.notifyStatus(
                    settings.getConfig().getFlagE(),
                    StringDecoder.xorDecode(StringDecoder.hexToBytes("AA54B4084C312E9D3A5A9B92368A919C453F4C9DCF44177F98E1D3"))
            );
        }
    }

    /** Enables or disables the flag detection bit. */
    public void setFlagEnabled(boolean enabled) {
        // Changes only the bit stored for InfoCache.SettingKey.FLAG in the shared flag store.
        flagStore.setBitFor(InfoCache.SettingKey.FLAG, enabled);
    }
}
