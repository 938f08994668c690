/*
 * Immutable name-value pair. The constructor rejects a null name but accepts a null value.
 */
package app.pair;

public class KeyValueImpl implements KeyValue {
    private final String name;
    private final String value;

    public KeyValueImpl(final String name, final String value) {
        // Because of this check, getName never returns null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
