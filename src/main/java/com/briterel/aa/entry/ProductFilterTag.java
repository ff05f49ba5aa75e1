/*
 * Filter tag that is both a SectionItem entry and, through tagList, a group of child tags, with
 * flags for expand and selection state in a list.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

import unnamed.SectionItem;

/**
 * 产品筛选tag
 */
public class ProductFilterTag  extends SectionItem<ProductFilterTag>{

    //销售性质
    public int sellType;
    public String name;
    public String id;
    //分组的类型
    public int groupType;
    /**
     * Starts as an empty ArrayList, so a new tag can take children without a null check.
     */
    public List<ProductFilterTag> tagList = new ArrayList<>();

    public String companyCode;
    public String companyName;
    public String companyFirstChar;
    public boolean isChoose;


    //tag展开收起状态
    public boolean isExpend = true;

    //是否显示展开或收起icon
    public boolean isShowMoreText = false;

    //是否显示当前tag bar下的展开收起状态
    public boolean isShowExpendStatus = false;

    //在sectionGroup中的位置
    public int sectionGroupIndex;

    public int salesStatus;


    public ProductFilterTag(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
