/*
 * Eight named constants, all null. RulesTest shows ThreatNotifier.notifyStatus broadcasting a null
 * status just as it does 1, while it drops 0 and 2.
 */
package app.integrity;

/**
 * Integer flag values that are null, so a status carrying one is broadcast without a code.
 */
public final class NullIntegerHolder {
    public static final Integer VALUE_A = null;
    public static final Integer VALUE_B = null;
    public static final Integer VALUE_C = null;
    public static final Integer VALUE_D = null;
    public static final Integer VALUE_E = null;
    public static final Integer VALUE_F = null;
    public static final Integer VALUE_G = null;
    public static final Integer VALUE_H = null;
}
