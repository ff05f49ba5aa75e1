package com.briterel.aa.entry;

import unnamed.BaseResponse;
import unnamed.ParentBinder;
import unnamed.aw0;

/**
 * Generic response wrapper whose payload is read from the JSON "data" key.
 */
public class BCD<T> extends BaseResponse{
    @aw0(value = "data")
    public T data;

    public String getMessage() {
        return msg;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
