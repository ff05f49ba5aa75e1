/*
 * Public-field record with a time window held as Strings and triggerCondition and frequency held
 * as ints.
 */
package com.briterel.aa.entry;

/**
 * 广告配置
 */
public class HomeAds {
   public String id;
   public String mobilePic;
   public int triggerCondition;
   public int frequency;
   public String effectTimeStart;
   public String effectTimeEnd;
   public String jumpUrl;
}
