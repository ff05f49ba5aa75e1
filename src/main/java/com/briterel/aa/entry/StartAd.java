/*
 * Public fields for a start ad image: its size, system type, dimensions, URL and a retention time.
 */
package com.briterel.aa.entry;

public class StartAd {

    public String imgSize;
    public String systemType;
    public String imgWide;
    public String imgHeight;
    public String imgUrl;
    public double retentionTime;
}
