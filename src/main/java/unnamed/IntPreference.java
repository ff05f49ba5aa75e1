/*
 * Preference holding an integer, read by parsing its raw string value.
 */
package unnamed;

/**
 * Int型preference
 */

public final class IntPreference extends PreferenceValue<Integer> {

    protected IntPreference() {
        super(null);
    }

    @Override
    public final Integer getIntValue() {
        String value = getRawValue();
        // Throws NumberFormatException when the raw value is not a decimal integer.
        return Integer.parseInt(value);
    }
}
