/*
 * Holds product label data as a token plus a list of DataBean groups, each with a label, a value
 * and ChildrenBean entries. ChildrenBean extends SectionItem, so entries can act as headers or
 * plain items, and it carries its own selection flag. deepClone builds a separate copy, so
 * selection can change on the copy without touching the source.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.SectionItem;

/**
 * 产品标签数据
 */
public class ProductLabel {

    private String token;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A top-level group; children stays null until setChildren is called.
     */
    public static class DataBean  {

        private String label;
        private String value;
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public static class ChildrenBean extends SectionItem<ChildrenBean>{

            private boolean isChoose;


            private String label;
            private String value;

            public ChildrenBean(boolean isHeader, String header, String label, String value) {
                super(isHeader, header);
                this.label = label;
                this.value = value;
            }

            /**
             * Builds a non-header entry by passing false and an empty header to SectionItem.
             */
            public ChildrenBean(String label, String value) {
                super(false , "");
                this.label = label;
                this.value = value;
            }

            /**
             * Only the SectionItem constructor sees data here; label, value and isChoose stay
             * null, null and false unless set afterwards.
             */
            public ChildrenBean(ChildrenBean data) {
                super(data);
            }

            public ChildrenBean(boolean isHeader, String header) {
                super(isHeader, header);
            }

            /**
             * Copies from the argument, not from this: header state goes through the header
             * constructor, then label, value and choice are set. Example: cloning a chosen entry
             * and calling setChoose(false) on the clone leaves the source chosen.
             */
            public ChildrenBean deepClone(ChildrenBean data){
                ChildrenBean bean = new ChildrenBean(data.isHeader , data.header);
                bean.setLabel(data.getLabel());
                bean.setValue(data.getValue());
                bean.setChoose(data.isChoose());
                return bean;
            }

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }

            public boolean isChoose() {
                return isChoose;
            }

            public void setChoose(boolean choose) {
                isChoose = choose;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
