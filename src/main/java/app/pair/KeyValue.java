/*
 * A read-only pair made of a name and a string value.
 */
package app.pair;

public interface KeyValue {
    String getName();
    String getValue();
}
