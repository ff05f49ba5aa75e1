/*
 * Models a paged message response as a token next to a DataBean page. The page keeps all paging
 * values (current, size, total, pages, offsets, sort field and flags) as Strings, and its records
 * list holds one RecordsBean per message. Every level has getters and setters, so the object can
 * be read from a payload or built and changed in code. Callers reach single messages through
 * getData().getRecords() and must guard each step against null, because only the two timestamp
 * fields of RecordsBean have defaults.
 */
package com.briterel.aa.entry;

import java.util.List;

public class MsgListBean {

    /**
     * Nothing initialises this, so getData() may return null and callers must check it before
     * reaching records.
     */
    private DataBean data;
    /**
     * Kept as an opaque string next to the page; nothing in this class reads or parses it.
     */
    private String token;

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * One page of results with its paging metadata; the metadata is only carried, never computed
     * or checked against the records.
     */
    public static class DataBean {

        /**
         * All paging fields are Strings, so arithmetic such as current "2" times size "10" needs
         * Integer.parseInt on each first and fails on null or non-numeric text.
         */
        private String asc;
        /**
         * Its type declares no members, so a condition instance can hold no data.
         */
        private ConditionBean condition;
        private String current;
        private String limit;
        private String offset;
        private String offsetCurrent;
        private String optimizeCount;
        private String orderByField;
        private String pages;
        private String searchCount;
        private String size;
        private String total;
        /**
         * Null when unset, and nothing ties its length to size or total.
         */
        private List<RecordsBean> records;

        public String getAsc() {
            return asc;
        }

        public ConditionBean getCondition() {
            return condition;
        }

        public String getCurrent() {
            return current;
        }

        public String getLimit() {
            return limit;
        }

        public String getOffset() {
            return offset;
        }

        public String getOffsetCurrent() {
            return offsetCurrent;
        }

        public String getOptimizeCount() {
            return optimizeCount;
        }

        public String getOrderByField() {
            return orderByField;
        }

        public String getPages() {
            return pages;
        }

        public String getSearchCount() {
            return searchCount;
        }

        public String getSize() {
            return size;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Returns the stored list itself, so changes made through it affect this page.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setAsc(String asc) {
            this.asc = asc;
        }

        public void setCondition(ConditionBean condition) {
            this.condition = condition;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setOffsetCurrent(String offsetCurrent) {
            this.offsetCurrent = offsetCurrent;
        }

        public void setOptimizeCount(String optimizeCount) {
            this.optimizeCount = optimizeCount;
        }

        public void setOrderByField(String orderByField) {
            this.orderByField = orderByField;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public void setSearchCount(String searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Declares no members at all.
         */
        public static class ConditionBean {
        }

        /**
         * One message with ids, type, read status, two title fields, content, summary, remark,
         * timestamps and link or reference ids, all as Strings.
         */
        public static class RecordsBean {

            private String id;
            /**
             * The "" default only holds until something assigns it; setCreateTime(null) still
             * makes getCreateTime return null.
             */
            private String createTime = "";
            private String msgType;
            /**
             * A String, so any read check must compare its exact text with equals rather than test
             * a boolean.
             */
            private String readStatus;
            /**
             * Same empty-string default as createTime; this field has no setter here, so it keeps
             * the default unless set reflectively.
             */
            private String sendTime = "";
            private String mechanId;
            private String msgContent;
            private String msgTitle;
            /**
             * summary and title have getters but no setters; title and msgTitle are separate
             * fields, each filled on its own.
             */
            private String summary;
            private String title;
            private String remark;
            private String updateTime;
            private String url;
            private String orderId;
            private String keyword;
            private String policyId;

            public String getId() {
                return id;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getMsgType() {
                return msgType;
            }

            public String getReadStatus() {
                return readStatus;
            }

            public String getSendTime() {
                return sendTime;
            }

            public String getMechanId() {
                return mechanId;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public String getMsgTitle() {
                return msgTitle;
            }

            public String getSummary() {
                return summary;
            }

            public String getTitle() {
                return title;
            }

            public String getRemark() {
                return remark;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getUrl() {
                return url;
            }

            public String getOrderId() {
                return orderId;
            }

            public String getKeyword() {
                return keyword;
            }

            public String getPolicyId() {
                return policyId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public void setMechanId(String mechanId) {
                this.mechanId = mechanId;
            }

            public void setMsgContent(String msgContent) {
                this.msgContent = msgContent;
            }

            public void setMsgTitle(String msgTitle) {
                this.msgTitle = msgTitle;
            }

            public void setMsgType(String msgType) {
                this.msgType = msgType;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public void setPolicyId(String policyId) {
                this.policyId = policyId;
            }

            public void setReadStatus(String readStatus) {
                this.readStatus = readStatus;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
