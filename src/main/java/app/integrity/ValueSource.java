/*
 * Exposes string values both as grouped lists and as three separate lists.
 */
package app.integrity;

import java.util.List;

public interface ValueSource {
    List<List<String>> getGroupedValues();

    List<String> getPrimaryValues();
    List<String> getSecondaryValues();
    List<String> getTertiaryValues();
}
