package app.integrity;

import app.security.ConfigSource;

/**
 * Action configuration built from an {@link ConfigSource.ArrayValues} and three strings.
 * <p>
 * A missing category array becomes an empty one; the first entry of the values
 * array, if there is one, is kept as the label.
 */
public class ActionConfig {

    public final String aliases;
    public final String[] keys;
    public final String title;
    public final String[] values;
    public final String primaryKey;
    public final String[] category;
    public final String label;

    /**
     * Build an ActionConfig from an internal Spec.
     *
     * @param aliases    alias/name for this action
     * @param spec       configuration spec
     * @param title      title
     * @param primaryKey primary key
     */
    public ActionConfig(String aliases, ConfigSource.ArrayValues spec, String title, String primaryKey) {
        this.aliases = aliases;
        this.keys = spec.getPrimaryItems();
        this.title = title;
        this.values = spec.getSecondaryItems();
        // A null category from the spec becomes an empty array, so the category field is never
        // null. Keys and values are stored as the spec returns them.
        this.category = spec.getFallbackItems() == null ? new String[0] : spec.getFallbackItems();
        this.primaryKey = primaryKey;
        // The spec's values must not be null here, because their length is read. An empty array
        // leaves label null. For example, values {"a", "b"} give label "a".
        this.label = this.values.length > 0 ? this.values[0] : null;
    }

    /**
     * Get the alias name.
     *
     * @return alias name
     */
    public String getAliases() {
        return aliases;
    }

    /** @return the spec's keys */
    public String[] getKeys() {
        return keys;
    }

    /** @return the spec's values */
    public String[] getValues() {
        return values;
    }

    /** @return the spec's category, never null */
    public String[] getCategory() {
        return category;
    }

    /**
     * Get the value for the first action.
     *
     * @return first value, or null if there are none
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get the primary key passed to the constructor.
     *
     * @return primary key
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    /** @return title */
    public String getTitle() {
        return title;
    }
}
