/*
 * Final-field holder for the settings the host app passes in: a debug switch, two item lists, a
 * fallback item, a session key, three string arrays and an array of string groups. The constructor
 * stores every argument by reference and each getter returns that same reference. An array the
 * caller changes after construction is therefore seen by every later reader. Nothing is checked,
 * so any argument may be null.
 */
package app.config;

/**
 * The configuration the host app builds and hands to SdkHolder.getInstance.
 */
public class ArrayProvider {
    public final boolean debug;
    public final String[] primaryItems;
    public final String[] secondaryItems;
    public final String fallbackItem;
    public final String sessionKey;
    public final String[] primaryArray;
    public final String[] secondaryArray;
    public final String[] tertiaryArray;
    /**
     * RulesTest shows CheckReport turning this array of groups into a list of lists.
     */
    public final String[][] groupedArray;

    /**
     * Arguments come in field order. RulesTest's helper varies only the last four arrays and
     * passes false and nulls for the rest.
     */
    public ArrayProvider(boolean debug, String[] primaryItems, String[] secondaryItems, String fallbackItem,
                         String sessionKey, String[] primaryArray, String[] secondaryArray,
                         String[] tertiaryArray, String[][] groupedArray) {
        this.debug = debug;
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
        this.fallbackItem = fallbackItem;
        this.sessionKey = sessionKey;
        this.primaryArray = primaryArray;
        this.secondaryArray = secondaryArray;
        this.tertiaryArray = tertiaryArray;
        this.groupedArray = groupedArray;
    }

    public boolean isDebug() {
        return debug;
    }

    public String[] getPrimaryItems() {
        return primaryItems;
    }

    public String[] getSecondaryItems() {
        return secondaryItems;
    }

    public String getFallbackItem() {
        return fallbackItem;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String[] getPrimaryArray() {
        return primaryArray;
    }

    public String[] getSecondaryArray() {
        return secondaryArray;
    }

    public String[] getTertiaryArray() {
        return tertiaryArray;
    }

    public String[][] getGroupedArray() {
        return groupedArray;
    }
}
