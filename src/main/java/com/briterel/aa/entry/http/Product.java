/*
 * Mutable query holder for a product list: paging through pageNo and pageSize, filters such as
 * type, theme, status, labels and names, and a sort field. All fields are public and most have
 * setters but there are no getters, so readers access the fields directly. No defaults are
 * applied, so unset ints stay 0 and unset references stay null.
 */
package com.briterel.aa.entry.http;

import java.util.ArrayList;

public class Product {

    public String companyCode;
    public String customProductTypeId;
    public ArrayList<String> label;
    public String name;
    public int pageNo;
    public int pageSize;
    public String productName;
    public String status;
    public String themeId;
    public String typeId;
    public String orderByField;


    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setLabel(ArrayList<String> label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderByField(String orderByField) {
        this.orderByField = orderByField;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setpageNo(int pageNo){this.pageNo = pageNo;}
}
