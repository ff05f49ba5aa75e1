/*
 * A node of the insurance-area tree with read-only getters; children nest the same type, so a
 * province holds its cities.
 */
package com.briterel.aa.entry;

import java.util.List;

/**
 * 投保区域（getAreas）：省/市一级带 childrens；code 与 parentcode 相同的一项代表整个城市。
 */
public class ProductArea {
    private String code;
    private String parentcode;
    private String name;
    private List<ProductArea> childrens;

    public String getCode() {
        return code;
    }

    public String getParentcode() {
        return parentcode;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when nothing has assigned it, so callers should check before descending.
     */
    public List<ProductArea> getChildrens() {
        return childrens;
    }
}
