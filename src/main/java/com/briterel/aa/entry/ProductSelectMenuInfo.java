/*
 * Menu entry that can act as a section header or an item, carrying a choose flag, a name, an id,
 * company code and name, and child tags.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

import unnamed.SectionItem;

public class ProductSelectMenuInfo extends SectionItem<ProductSelectMenuInfo> {


    public int sectionGroupIndex;
    public boolean isExpend;
    public String name;

    public boolean isChoose;
    public String id;
    public String companyName;
    public String companyCode;

    public List<ProductSelectMenuInfo> tagList;

    /**
     * Header flag and text go to SectionItem; tagList starts as an empty list and isExpend starts
     * true.
     */
    public ProductSelectMenuInfo(boolean isHeader, String header) {
        super(isHeader, header);
        tagList = new ArrayList<>();
        isExpend = true;
    }
}
