/*
 * Two public strings: a company code and a company name.
 */
package com.briterel.aa.entry;

/**
 * 按照保险公司筛选
 */
public class ProductFilterCompany {

    public String companyCode;

    public String companyName;
}
