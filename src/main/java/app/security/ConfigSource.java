/*
 * Read-only view the checks take settings from, in three groups: fourteen Integer flags, text
 * values with three boolean switches, and three string-array lists. ScanCheck reads flag M from it
 * both for availability and for status broadcasts.
 */
package app.security;

/**
 * Runtime configuration of the SDK, as ConfigProvider builds it from the host app's ArrayProvider.
 */
public interface ConfigSource {
    IntegerValues getIntegerValues();

    String getFirstString();

    String getSecondString();

    StringValues getStringValues();

    ArrayValues getArrayValues();

    interface IntegerValues {
        /**
         * Integer rather than int, so a flag can be null; ThreatNotifier treats a null status as
         * one to broadcast.
         */
        Integer getFlagA();

        Integer getFlagB();

        Integer getFlagC();

        Integer getFlagD();

        Integer getFlagE();

        Integer getFlagF();

        Integer getFlagG();

        Integer getFlagH();

        Integer getFlagI();

        Integer getFlagJ();

        Integer getFlagK();

        Integer getFlagL();

        Integer getFlagM();

        Integer getFlagN();
    }

    interface StringValues {
        String getText();

        String getFallback();

        boolean isEnabled();

        boolean isLocked();

        boolean isHidden();
    }

    interface ArrayValues {
        String[] getPrimaryItems();

        String[] getSecondaryItems();

        String[] getFallbackItems();
    }
}
