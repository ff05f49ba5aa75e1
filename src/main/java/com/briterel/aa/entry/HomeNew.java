/*
 * Public String fields only, with no methods, so any field left unfilled stays null.
 */
package com.briterel.aa.entry;

public class HomeNew {

    public String id;
    public String img;
    public String title;
    public String summary;
    public String type;
    public String url;
    public String content;
    public String pushUrl;
    public String msgTitle;
    public String msgContent;

}
