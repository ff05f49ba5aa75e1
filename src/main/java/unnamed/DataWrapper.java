package unnamed;

public class DataWrapper<T> implements Validatable {
    @JsonField("data")
    public T data;

    @Override
    public boolean check() {
        if (this.data instanceof Validatable) {
            ((Validatable) this.data).setParent(this);
            return ((Validatable) this.data).check();
        }
        return this.data != null;
    }

    @Override
    public void setParent(Object parent) {
        ValidatableSupport.setParent(this, parent);
    }
}
