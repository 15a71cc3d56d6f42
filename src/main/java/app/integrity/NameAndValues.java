package app.integrity;

import java.util.Arrays;
import java.util.Objects;

/**
 * The key - value pair
 *
 * @property[name] Key
 * @property[values] Value(s)
 */
public final class NameAndValues {
    /**
     * Both fields may be null. equals, hashCode and toString accept null.
     */
    public final String name;
    public final String[] values;
    public NameAndValues(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NameAndValues)) {
            return false;
        } else {
            NameAndValues other = (NameAndValues)obj;
            if (!Objects.equals(this.name, other.name)) {
                return false;
            } else {
                return Objects.equals(this.values, other.values);
            }
        }
    }

    @Override
    public int hashCode() {
        // Worked example: the result is 31 * name.hashCode() + Arrays.hashCode(values), and a null
        // name or array contributes 0.
        return 31 * Objects.hashCode(this.name) + (this.values == null ? 0 : Arrays.hashCode(this.values));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("8F48AF0A5C302E81767D948C27D6"));
        sb.append(this.name);
        sb.append(StringDecoder.xorDecode(StringDecoder.hexToBytes("F31AB61B55373FC5")));
        // Arrays.toString renders the array as, for example, "[a, b]", or as "null" for a null
        // array.
        sb.append(Arrays.toString(this.values));
        sb.append(')');
        return sb.toString();
    }
}
