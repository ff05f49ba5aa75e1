/*
 * Response wrapper with an int code, a message and a DataBean that holds a data string and a
 * success string.
 */
package com.briterel.aa.entry;

public class UploadRecognition {

    /**
     * Starts at 0 when unset; nothing here checks it against any status range.
     */
    private int httpCode;
    private String msg;
    private DataBean data;

    public int getHttpCode() {
        return httpCode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String data;
        /**
         * A String, not a boolean, so any success check must compare its text.
         */
        private String success;

        public String getData() {
            return data;
        }

        public String getSuccess() {
            return success;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setSuccess(String success) {
            this.success = success;
        }
    }
}
