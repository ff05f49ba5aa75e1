/*
 * Upload response whose data list holds results that each carry one wwwurl; check adds a non-empty
 * list to the base check, and the URL getters read from that list.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.BaseResponse;
import com.google.gson.annotations.SerializedName;
import unnamed.ParentBinder;

public class UploadFile extends BaseResponse{

    @SerializedName("data")
   private List<Result> data;

    @Override
    public boolean check() {
        return super.check()&&data!=null&&data.size()>0;
    }

    /**
     * Call only after check() returns true; with null or empty data, get(0) throws.
     */
    public String getUrl(){
        return data.get(0).wwwurl;
    }

    public int size(){
        return data.size();
    }

    public String getUrl(int index){
        return data.get(index).wwwurl;
    }

    public static class Result {
        private String wwwurl;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this,parent);
    }
}
