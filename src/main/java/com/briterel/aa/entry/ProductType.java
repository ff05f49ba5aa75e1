package com.briterel.aa.entry;

import java.util.List;

/**
 * The product types under one parent type (countProductByTypeUrl): the tabs and type chips of the chat product
 * picker.
 */
public class ProductType {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * typeId stays a string, as the server sends it.
     */
    public static class DataBean {
        private String typeId;
        private String name;

        public String getTypeId() {
            return typeId;
        }

        public String getName() {
            return name;
        }
    }
}
