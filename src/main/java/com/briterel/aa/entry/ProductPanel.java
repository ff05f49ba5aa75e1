/*
 * Groups one CompanyChoose and one ProductLabel, both public and null until assigned.
 */
package com.briterel.aa.entry;

public class ProductPanel {

    public CompanyChoose mCompanyChoose;

    public ProductLabel mProductLabel;

}
