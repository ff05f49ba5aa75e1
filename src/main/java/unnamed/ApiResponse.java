package unnamed;

import com.google.gson.annotations.SerializedName;

/** The server's envelope {httpCode, msg, data}; httpCode 1 is success. */
public class ApiResponse<T> implements Checkable {
    @SerializedName("httpCode")
    public int code;
    public String msg;
    public T data;

    /** A response is usable when it carries data, and that data checks itself when it can. */
    @Override
    public boolean check() {
        // The parent is set before check runs so the data can see this envelope; code and msg
        // never affect the result.
        if (data instanceof Checkable) {
            ((Checkable) data).setParent(this);
            return ((Checkable) data).check();
        }
        return data != null;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
