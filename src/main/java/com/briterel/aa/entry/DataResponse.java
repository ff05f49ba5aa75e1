/*
 * Generic response wrapper that adds a typed payload, read by Gson from the JSON key "data", to
 * BaseResponse. getMessage exposes the inherited msg, and setParent hands this object and the
 * given parent to ParentBinder.bind.
 */
package com.briterel.aa.entry;

import unnamed.BaseResponse;
import unnamed.ParentBinder;
import com.google.gson.annotations.SerializedName;

public class DataResponse<T> extends BaseResponse{
    @SerializedName(value = "data")
    public T data;

    public String getMessage() {
        return msg;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }
}
