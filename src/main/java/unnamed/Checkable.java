package unnamed;

/** A parsed response model that can tell whether it is usable, and be linked to the model that holds it. */
public interface Checkable {
    /**
     * Returns true when the model is usable; BaseResponse returns true only for code 1.
     */
    boolean check();

    void setParent(Object parent);
}
