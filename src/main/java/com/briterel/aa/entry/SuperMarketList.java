/*
 * A coded, named product group with a list of products, each carrying an id, a name, a design idea
 * text and a double price.
 */
package com.briterel.aa.entry;

import java.util.List;

public class SuperMarketList {
    private String code;
    private String name;

    private List<ProductListBean> productList;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    /**
     * code is the only field with a setter; name and productList can only be filled reflectively.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public static class ProductListBean {

        private String id;
        private String name;
        private String designIdea;
        /**
         * A double, so decimal amounts may show rounding error when added or multiplied.
         */
        private double productPrice;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesignIdea() {
            return designIdea;
        }

        public double getProductPrice() {
            return productPrice;
        }
    }
}
