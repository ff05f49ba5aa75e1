package unnamed;

import com.google.gson.annotations.SerializedName;

/** Base of whole-body responses: the server's code and message; httpCode 1 is success. */
public class BaseResponse implements Checkable {
    /**
     * The JSON key is httpCode. check() treats every value but 1 as failure.
     */
    @SerializedName("httpCode")
    public int code;
    public String msg;

    @Override
    public boolean check() {
        return code == 1;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
