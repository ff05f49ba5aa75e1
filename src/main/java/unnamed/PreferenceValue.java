package unnamed;

/** A typed value read from its raw text form. */
public abstract class PreferenceValue<T> {
    private final Object rawValue;

    protected PreferenceValue(Object rawValue) {
        this.rawValue = rawValue;
    }

    protected String getRawValue() {
        // A null raw value stays null rather than becoming the text "null".
        return rawValue == null ? null : String.valueOf(rawValue);
    }

    public abstract T getIntValue();
}
