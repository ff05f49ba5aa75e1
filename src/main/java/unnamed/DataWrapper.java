/*
 * Holds one Gson-mapped data field and validates it, recursing into a Checkable payload after
 * binding it here, otherwise requiring non-null.
 */
package unnamed;

public class DataWrapper<T> implements Checkable {
    @com.google.gson.annotations.SerializedName("data")
    public T data;

    @Override
    public boolean check() {
        if (this.data instanceof Checkable) {
            ((Checkable) this.data).setParent(this);
            return ((Checkable) this.data).check();
        }
        return this.data != null;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
