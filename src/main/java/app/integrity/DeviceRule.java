/*
 * Pairs one Build field's name and live value with a table of emulator values. matches tests
 * exact, case-sensitive equality against that table, and toJson reports the field as a one-entry
 * object.
 */
package app.integrity;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

/**
 * One device field and the values that mark an emulator when the field equals one of them.
 */
public final class DeviceRule {
    public final String field;
    public final String value;
    public final String[] values;
    public final String note;

    public DeviceRule(String field, String value, String[] values) {
        this.field = field;
        this.value = value;
        this.values = values;
        // A field "brand" with value "x" gives the note "brand=x"; a null value appears as "null".
        this.note = field + "=" + value;
    }

    public boolean matches() {
        // A null value matches only when the table itself contains null.
        return Arrays.asList(values).contains(value);
    }

    public JSONObject toJson() {
        return new JSONObject(Collections.singletonMap(field, value));
    }
}
