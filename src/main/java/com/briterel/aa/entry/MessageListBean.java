/*
 * Wraps a page of messages as a list of DataBean entries plus a total count, exposed only through
 * getters. Each entry carries a body, title, type, creation time, two independent read flags and
 * an untyped extension value.
 */
package com.briterel.aa.entry;

import java.util.List;

public class MessageListBean {

    private List<DataBean> data;
    private int total;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DataBean {

        private String body;
        /**
         * isRead and readed are separate fields with separate setters, so changing one leaves the
         * other as it was.
         */
        private boolean isRead;
        private boolean readed;
        /**
         * Defaults to an empty string, so getCreateTime returns "" rather than null when the field
         * is never assigned.
         */
        private String createTime = "";
        private int type;
        private String title;
        private String aliMsgId;
        /**
         * Typed as Object, so callers must check its runtime type before use; ExtParametersBean
         * below is a shape holding a single action string.
         */
        private Object extParameters;

        public String getBody() {
            return body;
        }

        public boolean isRead() {
            return isRead;
        }

        public boolean isReaded() {
            return readed;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setReaded(boolean readed) {
            this.readed = readed;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAliMsgId() {
            return aliMsgId;
        }

        public Object getExtParameters() {
            return extParameters;
        }

        public static class ExtParametersBean {

            private String action;

            public String getAction() {
                return action;
            }
        }
    }
}
