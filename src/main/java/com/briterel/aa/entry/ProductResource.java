/*
 * A product source as an id and a display name, exposed read-only through getters.
 */
package com.briterel.aa.entry;

/**
 * 产品来源（getSupplies）。
 */
public class ProductResource {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
